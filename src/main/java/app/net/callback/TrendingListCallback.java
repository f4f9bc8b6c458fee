/*
 * Parses the TrendingList array of a reply with errno "0" into Trending beans and posts the list
 * to liveData. Null bodies, other errno values and transport errors post nothing.
 */
package app.net.callback;

import com.torleria.qianqian.data.bean.Trending;
import com.torleria.qianqian.utils.GSONUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class TrendingListCallback extends JsonCallback {

    public final MutableLiveData liveData;

    public TrendingListCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject object = (JsonObject) data;

        if (object!= null) {
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                List<Trending> list = new ArrayList<>();
                // Elements are parsed one at a time from their JSON text, so the posted list keeps
                // array order. An empty array still posts an empty list.
                Iterator iterator = StringHelper.jsonArrayIterator(object, "TrendingList");
                while (iterator.hasNext()) {
                    list.add(GSONUtils.getFromType(((JsonElement) iterator.next()).toString(), Trending.class));
                }
                liveData.postValue(list);
            }
        }
    }

    @Override
    public void showError(String errMsg) {

    }
}

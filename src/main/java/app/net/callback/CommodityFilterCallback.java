/*
 * Parses the CommodityList array of a reply with errno "0" into Commodity beans and posts the list
 * to liveData. Null bodies, other errno values and transport errors post nothing and show nothing.
 */
package app.net.callback;

import com.torleria.qianqian.data.bean.Commodity;
import com.torleria.qianqian.utils.GSONUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class CommodityFilterCallback extends JsonCallback {

    public final MutableLiveData liveData;
    public CommodityFilterCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject jsonObject = (JsonObject) data;
        if (jsonObject != null) {
            if (StringHelper.jsonFieldEquals(jsonObject, "errno", "0")) {
                List<Commodity> list = new ArrayList<>();
                // Elements are parsed one by one from their JSON text, so the posted list keeps
                // the server's order. An empty array yields an empty list, and that list is still
                // posted.
                Iterator iterator = StringHelper.jsonArrayIterator(jsonObject, "CommodityList");
                while (iterator.hasNext()) {
                    list.add(GSONUtils.getFromType(((JsonElement) iterator.next()).toString(), Commodity.class));
                }
                liveData.postValue(list);
            }
        }
    }

    @Override
    public void showError(String errMsg) {

    }
}

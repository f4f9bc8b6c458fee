/*
 * Builds a list of BillDetail beans from the DetailsList array of a reply whose errno is "0" and
 * posts it to liveData. Transport errors and other errno values post nothing.
 */
package app.net.callback;

import com.torleria.qianqian.data.bean.BillDetail;
import com.torleria.qianqian.utils.GSONUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class BillDetailListCallback extends JsonCallback {
    public final MutableLiveData liveData;

    public BillDetailListCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject object = (JsonObject) data;
        if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
            List<BillDetail> list = new ArrayList<>();
            // Each array element is turned back into JSON text and parsed on its own, so the list
            // keeps the array's order. An empty array still posts an empty list.
            Iterator iterator = StringHelper.jsonArrayIterator(object, "DetailsList");
            while (iterator.hasNext()) {
                list.add(GSONUtils.getFromType(((JsonElement) iterator.next()).toString(), BillDetail.class));
            }
            liveData.postValue(list);
        }

    }

    @Override
    public void showError(String errMsg) {

    }
}

/*
 * Parses the CommodityList array of a successful reply into Commodity beans and posts the list to
 * liveData. A failed reply shows the server's errmsg as a toast instead and posts nothing.
 * Transport errors are ignored.
 */
package app.net.callback;

import android.app.Application;

import com.torleria.qianqian.data.bean.Commodity;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class CommodityListCallback extends JsonCallback {
    public final MutableLiveData liveData;
    public final Application application;
    public CommodityListCallback(MutableLiveData liveData, Application application) {
        this.liveData = liveData;
        this.application = application;
    }


    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject jsonObject = (JsonObject) data;
        if (jsonObject != null) {
            // errno is read directly rather than through StringHelper, so any non-null reply must
            // contain it: Gson returns null for a missing key. A numeric errno of 0 still matches,
            // because getAsString turns a JSON number into its text, for example 0 becomes "0".
            if (jsonObject.get("errno").getAsString().equals("0")) {
                List<Commodity> list = new ArrayList<>();
                Iterator iterator = StringHelper.jsonArrayIterator(jsonObject, "CommodityList");
                while (iterator.hasNext()) {
                    // Each element is parsed on its own, keeping array order; an empty array posts
                    // an empty list.
                    list.add(GSONUtils.getFromType(((JsonElement) iterator.next()).toString(), Commodity.class));
                }
                liveData.postValue(list);
            } else {
                ToastUtils.showToast(application,jsonObject.get("errmsg").getAsString());
            }

        }
    }

    @Override
    public void showError(String errMsg) {

    }
}

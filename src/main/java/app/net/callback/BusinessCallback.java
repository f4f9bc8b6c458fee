/*
 * Reads the Merchant and AnnualFee fields of a successful reply into a Business bean and posts it
 * to liveData. A non-zero errno shows the server's errmsg, and a transport error shows a fixed
 * network toast; neither posts a value.
 */
package app.net.callback;

import android.app.Application;

import com.torleria.qianqian.data.bean.Business;
import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class BusinessCallback extends JsonCallback {

    public final MutableLiveData liveData;
    public final Application application;

    public BusinessCallback(MutableLiveData liveData, Application application) {
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public void showError(String errMsg) {
        ToastUtils.showToast(application, "网络异常，请检查后重试");
    }


    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject object = (JsonObject) data;
        if (object != null) {
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                // Both fields are read with getAsInt, so each must be present and numeric.
                // Merchant is the first constructor argument and AnnualFee the second.
                Business result = new Business(object.get("Merchant").getAsInt(), object.get("AnnualFee").getAsInt());
                liveData.postValue(result);
            } else {
                ToastUtils.showToast(application, object.get("errmsg").getAsString());
            }
        }
    }
}

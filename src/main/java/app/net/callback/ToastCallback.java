/*
 * Posts true to liveData when errno is "0". Otherwise it shows the server's errmsg as a toast and
 * posts nothing. Transport errors and null bodies are ignored.
 */
package app.net.callback;

import android.app.Application;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class ToastCallback extends JsonCallback {
    public final MutableLiveData liveData;
    public final Application application;

    public ToastCallback(MutableLiveData liveData, Application application) {
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject jsonObject = (JsonObject) data;
        if (jsonObject != null) {
            if (StringHelper.jsonFieldEquals(jsonObject, "errno", "0")) {
                liveData.postValue(true);
            } else {
                ToastUtils.showToast(application, jsonObject.get("errmsg").getAsString());
            }
        }
    }

    /**
     * Left empty, so a transport error gives the user no toast and observers no value, unlike
     * ToastBooleanCallback.
     */
    @Override
    public void showError(String errMsg) {

    }
}

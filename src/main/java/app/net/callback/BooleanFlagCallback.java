/*
 * Reports a request's outcome as a Boolean on liveData. It posts true when errno is "0", and false
 * on any other errno, with the server's errmsg shown as a toast. A transport error also posts
 * false, while a null body posts nothing.
 */
package app.net.callback;

import android.app.Application;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class BooleanFlagCallback extends JsonCallback {

    public final MutableLiveData liveData;
    public final Application application;

    public BooleanFlagCallback(MutableLiveData liveData, Application application) {
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public void showError(String errMsg) {
        liveData.postValue(false);
    }

    @Override
    public void handleBody(Object data) throws Exception {
        JsonObject object = (JsonObject) data;
        if (object != null) {
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                liveData.postValue(true);
            } else {
                // A failed reply must carry errmsg as a string.
                ToastUtils.showToast(application, object.get("errmsg").getAsString());
                liveData.postValue(false);
            }
        }
    }
}

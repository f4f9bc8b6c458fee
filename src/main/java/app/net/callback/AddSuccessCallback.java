/*
 * Turns the reply to an add request into a Boolean on liveData. It posts true only when errno
 * equals "0", and false on a transport error, a non-zero errno or a null body. Success shows a
 * fixed toast, and a server-side failure shows the server's errmsg.
 */
package app.net.callback;

import android.app.Application;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class AddSuccessCallback extends JsonCallback {

    public final Application application;

    public final MutableLiveData liveData;

    public AddSuccessCallback(Application application, MutableLiveData liveData) {
        this.application = application;
        this.liveData = liveData;
    }

    @Override
    public void showError(String errMsg) {
        liveData.postValue(false);
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject object = (JsonObject) data;
        if (object != null) {
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                ToastUtils.showToast(application,"添加成功");
                liveData.postValue(true);
            } else {
                // Every failed reply must carry errmsg as a string, because Gson's get returns
                // null for a missing key.
                ToastUtils.showToast(application, object.get("errmsg").getAsString());
                liveData.postValue(false);
            }
        } else {
            liveData.postValue(false);
        }
    }
}

/*
 * Posts true to liveData when errno is "0"; otherwise it shows the server's errmsg as a toast
 * without posting. A transport error shows a fixed network toast, and a null body does nothing.
 */
package app.net.callback;

import android.app.Application;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class NetworkToastCallback extends JsonCallback {

    public final MutableLiveData liveData;
    public final Application application;
    public NetworkToastCallback(MutableLiveData liveData, Application application) {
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
                liveData.postValue(true);
            } else {
                // A failed reply must carry errmsg as a string, and observers get no false value
                // for it.
                ToastUtils.showToast(application,object.get("errmsg").getAsString());

            }
        }
    }
}

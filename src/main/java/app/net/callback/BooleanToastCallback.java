/*
 * Posts true to liveData when the reply's errno is "0". On any other errno it shows a fixed toast
 * rather than the server's message and posts nothing. Null bodies and transport errors are
 * ignored.
 */
package app.net.callback;

import android.app.Application;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class BooleanToastCallback extends JsonCallback {
    public final MutableLiveData liveData;
    public final Application application;
    public BooleanToastCallback(MutableLiveData liveData, Application application) {

        this.liveData = liveData;
        this.application = application;
    }


    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject object = (JsonObject) data;
        if (object != null ) {
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                liveData.postValue(true);
            } else {
                // No false is posted, so an observer of liveData gets no signal for a server-side
                // failure.
                ToastUtils.showToast(application,"请求失败，稍后重试");
            }
        }
    }

    @Override
    public void showError(String errMsg) {

    }
}

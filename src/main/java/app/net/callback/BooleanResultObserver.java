/*
 * Turns a JSON response into a Boolean on the given LiveData. handleBody posts true when the
 * "errno" field equals "0" and false for any other value. Errors passed to showError only show a
 * toast and post nothing. A null body also posts nothing and shows a generic system-error toast
 * instead, so observers receive no value in either case.
 */
package app.net.callback;

import android.app.Application;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonObject;

/**
 * 通用 Boolean 结果回调，按 errno 是否为 0 回传
 */
public final class BooleanResultObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;
    public final Application application;

    public BooleanResultObserver(androidx.lifecycle.MutableLiveData liveData, Application application) {
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showToast(application, errorMsg);
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;

        if (bodyJson != null) {
            if (StringHelper.jsonFieldEquals(bodyJson, "errno", "0")) {
                liveData.postValue(true);
            } else {
                liveData.postValue(false);
            }
        } else {
            ToastUtils.showToast(application, "系统出错，请稍后再试");
        }
    }
}

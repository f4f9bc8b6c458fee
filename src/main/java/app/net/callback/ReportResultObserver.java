/*
 * Handles the result of a report request. With errno "0", it shows a success toast and posts true.
 * With any other errno, it shows the server's "errmsg" text and posts nothing, so observers only
 * ever receive true. A null body and calls to showError produce neither a toast nor a value. The
 * constructor takes the Application first, unlike the other callbacks here, which take the
 * LiveData first.
 */
package app.net.callback;

import android.app.Application;

import app.network.JsonCallback;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 举报结果回调
 */
public final class ReportResultObserver extends JsonCallback {

    public final Application application;
    public final androidx.lifecycle.MutableLiveData liveData;

    public ReportResultObserver(Application application, androidx.lifecycle.MutableLiveData liveData) {
        this.application = application;
        this.liveData = liveData;
    }

    @Override
    public void showError(String errorMsg) {
        // no-op
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;

        if (bodyJson != null) {
            JsonElement errnoElement = bodyJson.get("errno");
            // errno is compared as text, so a numeric 0 in the JSON still matches "0" after
            // getAsString.
            String errno = errnoElement.getAsString();

            if (errno.equals("0")) {
                ToastUtils.showToast(application, "举报成功");
                liveData.postValue(true);
            } else {
                JsonElement errMsg = bodyJson.get("errmsg");
                String error = errMsg.getAsString();
                ToastUtils.showToast(application, error);
            }
        }
    }
}

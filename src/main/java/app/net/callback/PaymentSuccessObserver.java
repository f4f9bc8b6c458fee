/*
 * Reports a successful payment as text. On errno "0", the "success" field is read as a string and
 * posted to the LiveData, so a JSON true arrives as "true". Any other errno shows a fixed
 * payment-failed toast without posting a value. Errors passed to showError are dropped, so
 * observers see nothing when the request itself fails.
 */
package app.net.callback;

import android.app.Application;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 支付成功回调
 */
public final class PaymentSuccessObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;
    public final Application application;

    public PaymentSuccessObserver(androidx.lifecycle.MutableLiveData liveData, Application application) {
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public void showError(String errorMsg) {
        // no-op
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;

        if (StringHelper.jsonFieldEquals(bodyJson, "errno", "0")) {
            JsonElement successElement = bodyJson.get("success");
            String success = successElement.getAsString();
            liveData.postValue(success);
        } else {
            ToastUtils.showToast(application, "支付失败请稍后重试");
        }
    }
}

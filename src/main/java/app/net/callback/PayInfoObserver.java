/*
 * Delivers payment parameters. When "errno" equals "0", the "payInfo" element is posted to the
 * LiveData as its raw JSON text. Any other errno shows a fixed payment-failed toast and posts
 * nothing. showError ignores errors, so observers get no value when a request fails.
 */
package app.net.callback;

import android.app.Application;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 支付信息回调
 */
public final class PayInfoObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;
    public final Application application;

    public PayInfoObserver(androidx.lifecycle.MutableLiveData liveData, Application application) {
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
            JsonElement resultElement = bodyJson.get("payInfo");
            // toString keeps the JSON form, so an object becomes text such as {"a":1}, and a
            // string value keeps its surrounding quotes rather than being unwrapped.
            String result = resultElement.toString();
            liveData.postValue(result);
        } else {
            ToastUtils.showToast(application, "支付失败请稍后重试");
        }
    }
}

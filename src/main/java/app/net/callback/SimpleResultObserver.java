/*
 * Posts true only when the body is non-null and its "errno" equals "0". A null body, any other
 * errno, or a call to showError each post false. Unlike the similar status callbacks, every path
 * here delivers a value to observers.
 */
package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.google.gson.JsonObject;

/**
 * 简单结果回调，只回传成功/失败（不处理具体数据）
 */
public final class SimpleResultObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;

    public SimpleResultObserver(androidx.lifecycle.MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errorMsg) {
        liveData.postValue(false);
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;

        if (bodyJson != null && StringHelper.jsonFieldEquals(bodyJson, "errno", "0")) {
            liveData.postValue(true);
        } else {
            liveData.postValue(false);
        }
    }
}

/*
 * Stores the token from the response. When the body has a "token" field, its string value is saved
 * through MMKVManger and true is posted. A null body or a missing token posts false. errno is not
 * checked, and errors passed to showError are ignored.
 */
package app.net.callback;

import app.network.JsonCallback;

import com.torleria.qianqian.utils.MMKVManger;
import com.google.gson.JsonObject;

/**
 * 融云 Token 回调
 */
public final class RongYunTokenObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;

    public RongYunTokenObserver(androidx.lifecycle.MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errorMsg) {
        // no-op
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;

        if (bodyJson != null && bodyJson.get("token") != null) {
            MMKVManger.getInstance().saveRongYunToken(bodyJson.get("token").getAsString());
            liveData.postValue(true);
        } else {
            liveData.postValue(false);
        }
    }
}

/*
 * Follows the same flow as the Boolean status callback but posts strings. It posts "OK" when
 * "errno" equals "0", and "ERR" for any other errno value or when showError runs. A null body
 * posts nothing. Observers must compare against the exact uppercase "ERR", which differs from the
 * lowercase "err" that the text status callback posts.
 */
package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.google.gson.JsonObject;

/**
 * 通用状态码回调（返回 "OK" / "ERR"，不显示错误 Toast）
 */
public final class CodeStatusObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;

    public CodeStatusObserver(androidx.lifecycle.MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errorMsg) {
        liveData.postValue("ERR");
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;

        if (bodyJson != null) {
            if (StringHelper.jsonFieldEquals(bodyJson, "errno", "0")) {
                liveData.postValue("OK");
            } else {
                liveData.postValue("ERR");
            }
        }
    }
}

/*
 * Reports the success or failure of a request as a Boolean on the given LiveData and never shows a
 * toast. handleBody posts true only when "errno" equals "0", while other errno values and calls to
 * showError post false. A null body posts nothing, so observers keep whatever value they last had.
 */
package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.google.gson.JsonObject;

/**
 * 通用 Boolean 结果回调（只回传成功/失败，不展示错误 Toast）
 */
public final class BooleanStatusObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;

    public BooleanStatusObserver(androidx.lifecycle.MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errorMsg) {
        // 出错时回传 false
        liveData.postValue(false);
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
        }
    }
}

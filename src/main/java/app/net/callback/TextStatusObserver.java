/*
 * Posts text statuses: "OK" when "errno" equals "0", and lowercase "err" for other errno values
 * and when showError runs. A null body posts nothing. Observers must match the lowercase "err",
 * which differs from the "ERR" posted by the code status callback.
 */
package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.google.gson.JsonObject;

/**
 * 通用 Text 结果回调（返回 "OK" / "err"，不显示错误 Toast）
 */
public final class TextStatusObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;

    public TextStatusObserver(androidx.lifecycle.MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errorMsg) {
        // 出错时回传 "err"
        liveData.postValue("err");
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;

        if (bodyJson != null) {
            if (StringHelper.jsonFieldEquals(bodyJson, "errno", "0")) {
                liveData.postValue("OK");
            } else {
                liveData.postValue("err");
            }
        }
    }
}

/*
 * Handles the verification-code login response. With errno "0", it writes the "loginUser" object
 * as JSON under the "UserInfo" key of the default MMKV store, logs the "Identification" field and
 * posts true. With errno "-2", it shows a wrong-code toast. Other errno values and errors post
 * nothing and show nothing, so observers only ever receive true.
 */
package app.net.callback;

import android.app.Application;
import android.util.Log;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

/**
 * 验证码相关回调
 */
public final class VerifyCodeObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;
    public final Application application;

    public VerifyCodeObserver(androidx.lifecycle.MutableLiveData liveData, Application application) {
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
            Gson gson = new Gson();
            // The user JSON goes straight into the default MMKV instance under "UserInfo", not
            // through MMKVManger.saveUserInfo as in the login callback, so readers must use this
            // key.
            MMKV.defaultMMKV().encode("UserInfo", gson.toJson(bodyJson.get("loginUser")));
            JsonElement identification = bodyJson.get("Identification");
            Log.d("TAGTAGTAG", "onSuccess: " + identification.getAsString());
            liveData.postValue(true);
        } else if (StringHelper.jsonFieldEquals(bodyJson, "errno", "-2")) {
            ToastUtils.showToast(application, "验证码错误！");
        }
    }
}

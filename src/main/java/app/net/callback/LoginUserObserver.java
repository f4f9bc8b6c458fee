/*
 * Handles the login response. When errno is "0", it parses the "loginUser" object into a User,
 * saves that User through MMKVManger after serializing it back to JSON, and then posts the User to
 * the LiveData. A nonzero errno shows the server's "errmsg" text as a toast and posts nothing. A
 * null body does nothing at all. showError ignores the message it receives and always shows a
 * fixed network-error toast.
 */
package app.net.callback;

import android.app.Application;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;
import com.google.gson.JsonObject;

/**
 * 登录相关回调
 */
public final class LoginUserObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;
    public final Application application;

    public LoginUserObserver(androidx.lifecycle.MutableLiveData liveData, Application application) {
        this.liveData = liveData;
        this.application = application;
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showToast(application, "网络异常");
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;

        if (bodyJson != null) {
            if (StringHelper.jsonFieldEquals(bodyJson, "errno", "0")) {
                User user = GSONUtils.getFromType(bodyJson.get("loginUser").toString(), User.class);
                MMKVManger.getInstance().saveUserInfo(GSONUtils.toGSON(user));
                liveData.postValue(user);
            } else {
                ToastUtils.showToast(application, bodyJson.get("errmsg").getAsString());
            }
        }
    }
}

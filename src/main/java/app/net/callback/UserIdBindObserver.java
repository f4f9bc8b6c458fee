/*
 * Whatever body arrives, handleBody ignores its content and calls UserInfoCallback.refreshUser
 * with the user ID stored in MMKVManger and a null second argument. Errors passed to showError are
 * swallowed.
 */
package app.net.callback;

import com.torleria.qianqian.utils.MMKVManger;
import com.google.gson.JsonObject;

import app.network.JsonCallback;

/**
 * 用户ID相关回调
 */
public final class UserIdBindObserver extends JsonCallback {

    @Override
    public void showError(String errorMsg) {
        // no-op
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        // 不检查返回结果，直接以当前用户ID调用
        JsonObject bodyJson = (JsonObject) bodyObject;
        UserInfoCallback.refreshUser(MMKVManger.getInstance().getUserId(), null);
    }
}

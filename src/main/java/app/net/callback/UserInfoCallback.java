/*
 * Fetches and caches the current user. refreshUser sends a personal-info request that uses this
 * callback. A successful reply is decoded into a User, saved as JSON through MMKVManger, and then
 * posted to liveData if one was given. Failed replies and transport errors leave both the saved
 * user and liveData untouched.
 */
package app.net.callback;

import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.google.gson.JsonObject;

import app.network.ApiService;
import app.network.JsonCallback;
import app.network.RetrofitClient;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class UserInfoCallback extends JsonCallback {

    public final MutableLiveData liveData;

    public UserInfoCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Refreshes the stored user from User/personal; posts it to liveData when given.
     */
    public static void refreshUser(Long userId, MutableLiveData<User> liveData) {
        // enqueue runs the request asynchronously, so this method returns before the user is saved
        // or posted. Passing a null liveData refreshes only the saved copy.
        RetrofitClient.getInstance().create(ApiService.class).getPersonal(userId).enqueue(new UserInfoCallback(liveData));
    }

    @Override
    public void handleBody(Object data) throws Exception {
        JsonObject object = (JsonObject) data;

        if (object != null) {
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                User user = GSONUtils.getFromType(object.get("user").toString(), User.class);
                // The user is saved before it is posted, so an observer reacting to the post
                // already finds the refreshed copy in storage.
                MMKVManger.getInstance().saveUserInfo(GSONUtils.toGSON(user));
                if (liveData != null)
                    liveData.postValue(user);
            }
        }
    }

    @Override
    public void showError(String errMsg) {

    }
}

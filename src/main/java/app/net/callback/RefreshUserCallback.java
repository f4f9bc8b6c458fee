/*
 * After a user update, reloads the stored user's profile and signals completion by posting 0 to
 * the LiveData passed in. Observers only ever see that one value.
 */
package app.net.callback;

import com.torleria.qianqian.utils.MMKVManger;
import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class RefreshUserCallback extends JsonCallback {

    public final MutableLiveData liveData;

    public RefreshUserCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void handleBody(Object data) throws Exception {
        JsonObject object = (JsonObject) data;

        if (object != null) {
            // Only on errno "0": UserInfoCallback.refreshUser runs with the stored user id and null,
            // then liveData gets 0.
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                UserInfoCallback.refreshUser(MMKVManger.getInstance().getUserId(), null);
                // 0 is only a completion marker, not data from the response.
                liveData.postValue(0);
            }
        }
    }

    /**
     * Empty, so transport failures post nothing.
     */
    @Override
    public void showError(String errMsg) {

    }
}

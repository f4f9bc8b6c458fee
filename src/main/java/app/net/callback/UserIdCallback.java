/*
 * Ignores what the reply contains and, once any body arrives, refreshes the stored user through
 * UserInfoCallback.refreshUser with no LiveData to fill; failures are only logged.
 */
package app.net.callback;

import android.util.Log;

import app.network.JsonCallback;

import com.torleria.qianqian.utils.MMKVManger;
import com.google.gson.JsonObject;

public final class UserIdCallback extends JsonCallback
{
    @Override
    public void showError(String errMsg)
    {
        Log.i("TAGTAGTAG", "onFail: " + errMsg);
    }

    @Override
    public void handleBody(Object body) throws Exception
    {
        JsonObject object = (JsonObject) body;

        UserInfoCallback.refreshUser(MMKVManger.getInstance().getUserId(), null);
    }
}

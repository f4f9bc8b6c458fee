/*
 * Decodes the Authentication object of a successful reply and posts it to liveData. It posts null
 * on a transport error or a non-zero errno, so observers must treat null as failure; a null body
 * posts nothing.
 */
package app.net.callback;

import com.torleria.qianqian.data.bean.Authentication;
import com.torleria.qianqian.utils.GSONUtils;
import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

public final class AuthenticationCallback extends JsonCallback {

    public final MutableLiveData liveData;

    public AuthenticationCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errMsg) {
        liveData.postValue(null);
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject object = (JsonObject) data;

        if (object != null) {
            if (StringHelper.jsonFieldEquals(object, "errno", "0")) {
                // The nested object is written back to JSON text and parsed again by GSONUtils
                // into the bean.
                Authentication authentication = GSONUtils.getFromType(object.get("Authentication").toString(), Authentication.class);
                liveData.postValue(authentication);
            } else {
                liveData.postValue(null);
            }
        }
    }
}

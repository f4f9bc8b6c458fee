/*
 * Posts true to liveData only when the reply's errno is "0". Every other outcome posts nothing,
 * including other errno values and transport errors, so observers only ever see a success and must
 * not wait for a failure signal.
 */
package app.net.callback;

import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

/**
 * 通过errno  == 0 表示成功
 */
public final class BooleanResultCallback extends JsonCallback {

    public final MutableLiveData liveData;

    public BooleanResultCallback (MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject jsonObject = (JsonObject) data;
        if (StringHelper.jsonFieldEquals(jsonObject, "errno", "0")) {
            liveData.postValue(true);
        }

    }

    @Override
    public void showError(String errMsg) {

    }
}

/*
 * Posts the string "OK" to liveData when a reply's errno is "0". Transport errors are logged at
 * info level under a fixed tag, and other replies post nothing.
 */
package app.net.callback;

import android.util.Log;

import com.google.gson.JsonObject;

import app.network.JsonCallback;
import androidx.lifecycle.MutableLiveData;

/**
 * 打印日志
 */
public final class LogCallback extends JsonCallback {

    public final MutableLiveData liveData;


    public LogCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errMsg) {
        Log.i("TAGTAGTAG", "onFail: " + errMsg);
    }

    @Override
    public void handleBody(Object data) throws Exception{
        JsonObject jsonObject = (JsonObject) data;
        // errno is read directly, so any non-null reply must contain it.
        if (jsonObject != null && jsonObject.get("errno").getAsString().equals("0")) {
            liveData.postValue("OK");
        }
    }

}

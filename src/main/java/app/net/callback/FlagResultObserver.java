package app.net.callback;

import app.network.JsonCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Boolean 结果回调：errno 为 0 时回传 true，结果为空或出错时回传 false
 */
public final class FlagResultObserver extends JsonCallback {

    public final androidx.lifecycle.MutableLiveData liveData;

    public FlagResultObserver(androidx.lifecycle.MutableLiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Transport errors report false, the same as a null body.
     */
    @Override
    public void showError(String errorMsg) {
        liveData.postValue(false);
    }

    @Override
    public void handleBody(Object bodyObject) throws Exception {
        JsonObject bodyJson = (JsonObject) bodyObject;

        if (bodyJson != null) {
            JsonElement errnoElement = bodyJson.get("errno");
            String errno = errnoElement.getAsString();

            // A nonzero errno (the server refused) passes false, as a null body or showError do.
            if (errno.equals("0")) {
                liveData.postValue(true);
            } else {
                liveData.postValue(false);
            }
        } else {
            liveData.postValue(false);
        }
    }
}

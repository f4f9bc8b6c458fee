/*
 * Maps the reply's judgment field, not errno, to a Boolean on liveData. It posts true when
 * judgment equals "0", and false for a null body or any other value. Transport errors post
 * nothing.
 */
package app.net.callback;

import com.google.gson.JsonObject;

import app.network.JsonCallback;
import app.util.text.StringHelper;
import androidx.lifecycle.MutableLiveData;

/**
 * 通过judgment  == 0 表示成功
 */
public final class JudgmentCallback extends JsonCallback {

    public final MutableLiveData liveData;

    public JudgmentCallback(MutableLiveData liveData) {
        this.liveData = liveData;
    }

    @Override
    public void handleBody(Object data) throws Exception {
        JsonObject jsonObject = (JsonObject) data;
        // The null check comes first, so jsonFieldEquals is never given a null body here.
        if (jsonObject != null && StringHelper.jsonFieldEquals(jsonObject, "judgment", "0")) {
            liveData.postValue(true);
        } else {
            liveData.postValue(false);
        }
    }

    @Override
    public void showError(String errMsg) {

    }
}

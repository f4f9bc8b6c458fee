/*
 * Posts the src string from a reply whose errno is "0" to the caller's LiveData. Errors and other
 * errno values leave the LiveData untouched, so observers only ever receive a src the server
 * returned.
 */
package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.google.gson.JsonObject;

public final class UploadSrcCallback extends JsonCallback
{
    public final androidx.lifecycle.MutableLiveData<String> liveData;

    public UploadSrcCallback(androidx.lifecycle.MutableLiveData<String> liveData)
    {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errMsg)
    {
    }

    @Override
    public void handleBody(Object body) throws Exception
    {
        JsonObject object = (JsonObject) body;
        if (object != null)
        {
            if (StringHelper.jsonFieldEquals(object, "errno", "0"))
            {
                liveData.postValue(object.get("src").getAsString());
            }
        }
    }
}

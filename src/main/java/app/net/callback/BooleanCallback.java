/*
 * Turns a JSON reply into a Boolean on the caller's LiveData: true only when
 * StringHelper.jsonFieldEquals finds errno equal to "0", and false for any other errno and for a
 * reported error.
 */
package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.google.gson.JsonObject;

public final class BooleanCallback extends JsonCallback
{
    public final androidx.lifecycle.MutableLiveData<Boolean> liveData;

    public BooleanCallback(androidx.lifecycle.MutableLiveData<Boolean> liveData)
    {
        this.liveData = liveData;
    }

    @Override
    public void showError(String errMsg)
    {
        liveData.postValue(false);
    }

    @Override
    public void handleBody(Object body) throws Exception
    {
        JsonObject object = (JsonObject) body;
        // A null body posts nothing, so observers keep the value they already had.
        if (object != null)
        {
            if (StringHelper.jsonFieldEquals(object, "errno", "0"))
            {
                liveData.postValue(true);
            }
            else
            {
                liveData.postValue(false);
            }
        }
    }
}

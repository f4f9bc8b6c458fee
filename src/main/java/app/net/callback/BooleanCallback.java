package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.google.gson.JsonObject;

public final class BooleanCallback extends JsonCallback
{
    public final b.r.m<Boolean> liveData;

    public BooleanCallback(b.r.m<Boolean> liveData)
    {
        this.liveData = liveData;
    }

    @Override
    public void showError(String s)
    {
        liveData.i(false);
    }

    @Override
    public void handleBody(Object body) throws Exception
    {
        JsonObject object = (JsonObject) body;
        if (object != null)
        {
            if (StringHelper.jsonFieldEquals(object, "errno", "0"))
            {
                liveData.i(true);
            }
            else
            {
                liveData.i(false);
            }
        }
    }
}

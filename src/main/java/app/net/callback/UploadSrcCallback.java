package app.net.callback;

import app.network.JsonCallback;
import app.util.text.StringHelper;

import com.google.gson.JsonObject;

public final class UploadSrcCallback extends JsonCallback
{
    public final b.r.m<String> liveData;

    public UploadSrcCallback(b.r.m<String> liveData)
    {
        this.liveData = liveData;
    }

    @Override
    public void showError(String s)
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
                liveData.i(object.get("src").getAsString());
            }
        }
    }
}

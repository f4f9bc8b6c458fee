package app.viewmodel;

import app.net.callback.LogCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

public class StringValueViewModel extends b.r.q
{
    public b.r.m<String> value;

    public void setValue(Long weixinCode, String bankCard)
    {
        b.r.m<String> liveData = getValue();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .updateWx(weixinCode, bankCard)
                .K(new LogCallback(liveData));
    }

    public b.r.m<String> getValue()
    {
        if (value == null) {
            value = new b.r.m<>();
        }
        return value;
    }
}

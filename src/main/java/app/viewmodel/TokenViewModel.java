package app.viewmodel;

import android.app.Application;

import app.net.callback.TextStatusObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

public class TokenViewModel extends b.r.a_2
{
    public b.r.m<String> tokenResult;
    public b.r.m<String> token;

    public TokenViewModel(Application application)
    {
        super(application);
    }

    public void fetchToken(String endTime, String sales, String deposit, String userId, String city)
    {
        if (tokenResult == null)
        {
            tokenResult = new b.r.m<>();
        }
        b.r.m<String> result = tokenResult;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addRedEnvelope(endTime,sales,deposit,userId,city)
                .K(new TextStatusObserver(result));
    }
}

package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.TextStatusObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

public class TokenViewModel extends AndroidViewModel
{
    public MutableLiveData<String> tokenResult;
    public MutableLiveData<String> token;
    public MutableLiveData<String> receiveResult;

    public TokenViewModel(Application application)
    {
        super(application);
    }

    public void fetchToken(String endTime, String sales, String deposit, String userId, String city)
    {
        if (tokenResult == null)
        {
            tokenResult = new MutableLiveData<>();
        }
        MutableLiveData<String> result = tokenResult;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addRedEnvelope(endTime,sales,deposit,userId,city)
                .enqueue(new TextStatusObserver(result));
    }
}

package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.FlagResultObserver;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.util.text.StringHelper;

import com.torleria.qianqian.utils.MD5Utils;

public class SignedRequestViewModel extends AndroidViewModel
{
    public MutableLiveData<Boolean> signedResult;

    public SignedRequestViewModel(Application application)
    {
        super(application);
    }

    public void submitSigned(String prefix, String first, String second, String suffix)
    {
        if (signedResult == null)
        {
            signedResult = new MutableLiveData<>();
        }

        MutableLiveData<Boolean> result = signedResult;
        // Each signature is an MD5 digest followed by ten random characters and "="
        String prefixSign = MD5Utils.MD5(prefix + prefix + suffix) + MD5Utils.GetRandomString(10) + "=";
        String firstSign = MD5Utils.MD5(prefix + first + suffix) + MD5Utils.GetRandomString(10) + "=";
        String secondSign = MD5Utils.MD5(prefix + second + suffix) + MD5Utils.GetRandomString(10) + "=";
        String concatenated = StringHelper.newBuilder(prefix).append(MD5Utils.MD5(prefix + prefix + suffix))
                .append(MD5Utils.MD5(prefix + first + suffix))
                .append(MD5Utils.MD5(prefix + second + suffix))
                .toString();
        String concatSign = MD5Utils.MD5(concatenated) + MD5Utils.GetRandomString(10) + "=";

        RetrofitClient.getInstance()
                .create(ApiService.class)
                .rewardRedEnvelope(prefix, first, second, suffix, prefixSign, firstSign, secondSign, concatSign)
                .enqueue(new FlagResultObserver(result));
    }
}

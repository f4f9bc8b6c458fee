package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.BooleanResultObserver;
import app.net.callback.PayInfoObserver;
import app.net.callback.PaymentResultObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

public class AccountViewModel extends AndroidViewModel
{
    public MutableLiveData<String> avatar;
    public MutableLiveData<String> email;
    public MutableLiveData<String> nickname;
    public MutableLiveData<String> phone;
    public MutableLiveData<Boolean> result;
    public MutableLiveData<String> alipayArg;
    public MutableLiveData<String> wechatArg;

    public AccountViewModel(Application application)
    {
        super(application);
    }

    public MutableLiveData<String> getNickname()
    {
        if (nickname == null) {
            nickname = new MutableLiveData<>();
        }
        return nickname;
    }

    public MutableLiveData<String> getPhone()
    {
        if (phone == null) {
            phone = new MutableLiveData<>();
        }
        return phone;
    }

    public void updateProfile(Long id,String nickname, Double avatar)
    {
        MutableLiveData<String> liveData = getNickname();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .zfbRecharge(id,nickname,avatar)
                .enqueue(new PaymentResultObserver(liveData,application));
    }

    public void updatePhone(Long id,String avatar, Double email)
    {
        MutableLiveData<String> liveData = getPhone();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .wxRecharge(id,avatar,email)
                .enqueue(new PayInfoObserver(liveData,application));
    }

    public MutableLiveData<Boolean> getResult()
    {
        if (result == null) {
            result = new MutableLiveData<>();
        }
        return result;
    }

    public void loadCashOut(Long id, String account, String name, Double money, String time)
    {
        MutableLiveData<Boolean> liveData = getResult();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .addCash(id, account, name, money, time)
                .enqueue(new BooleanResultObserver(liveData, application));
    }
}

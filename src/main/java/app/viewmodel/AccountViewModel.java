package app.viewmodel;

import android.app.Application;

import app.net.callback.PayInfoObserver;
import app.net.callback.PaymentResultObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

public class AccountViewModel extends b.r.a_2
{
    public b.r.m<String> avatar;
    public b.r.m<String> email;
    public b.r.m<String> nickname;
    public b.r.m<String> phone;
    public b.r.m<Boolean> result;

    public AccountViewModel(Application application)
    {
        super(application);
    }

    public b.r.m<String> getNickname()
    {
        if (nickname == null) {
            nickname = new b.r.m<>();
        }
        return nickname;
    }

    public b.r.m<String> getPhone()
    {
        if (phone == null) {
            phone = new b.r.m<>();
        }
        return phone;
    }

    public void updateProfile(Long id,String nickname, Double avatar)
    {
        b.r.m<String> liveData = getNickname();
        Application application = b;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .zfbRecharge(id,nickname,avatar)
                .K(new PaymentResultObserver(liveData,application));
    }

    public void updatePhone(Long id,String avatar, Double email)
    {
        b.r.m<String> liveData = getPhone();
        Application application = b;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .wxRecharge(id,avatar,email)
                .K(new PayInfoObserver(liveData,application));
    }
}

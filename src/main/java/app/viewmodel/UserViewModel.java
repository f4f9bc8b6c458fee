package app.viewmodel;

import android.app.Application;

import app.net.callback.EmptyCallback;
import app.net.callback.LoginUserObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

import com.torleria.qianqian.data.bean.User;

public class UserViewModel extends b.r.a_2
{
    public b.r.m<User> user;
    public b.r.m<Boolean> loginResult;

    public UserViewModel(Application application)
    {
        super(application);
    }

    public b.r.m<User> getUser()
    {
        if (user == null) {
            user = new b.r.m<>();
        }
        return user;
    }

    public void login(String mobile)
    {
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .sendSms(mobile)
                .K(new EmptyCallback());
    }

    public void register(String mobile, String password)
    {
        b.r.m<User> liveData = getUser();
        Application application = b;
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .login(mobile, password)
                .K(new LoginUserObserver(liveData, application));
    }
}

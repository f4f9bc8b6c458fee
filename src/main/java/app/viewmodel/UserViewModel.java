package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.net.callback.EmptyCallback;
import app.net.callback.LoginUserObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

import com.torleria.qianqian.data.bean.User;

public class UserViewModel extends AndroidViewModel
{
    public MutableLiveData<User> user;
    public MutableLiveData<Boolean> loginResult;

    public UserViewModel(Application application)
    {
        super(application);
    }

    public MutableLiveData<User> getUser()
    {
        if (user == null) {
            user = new MutableLiveData<>();
        }
        return user;
    }

    public void login(String mobile)
    {
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .sendSms(mobile)
                .enqueue(new EmptyCallback());
    }

    public void register(String mobile, String password)
    {
        MutableLiveData<User> liveData = getUser();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .login(mobile, password)
                .enqueue(new LoginUserObserver(liveData, application));
    }
}

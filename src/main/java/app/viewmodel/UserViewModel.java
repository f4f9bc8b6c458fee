/*
 * Handles phone login. sendCode requests an SMS code and hands the reply to an EmptyCallback.
 * login sends the phone and code and gives LoginUserObserver the user LiveData, created on first
 * use, along with the Application.
 */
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

    /**
     * The reply goes to EmptyCallback and no LiveData is passed, so callers get no result back
     * from this method.
     */
    public void sendCode(String phone)
    {
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .sendSms(phone)
                .enqueue(new EmptyCallback());
    }

    public void login(String phone, String code)
    {
        MutableLiveData<User> liveData = getUser();
        Application application = getApplication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .login(phone, code)
                .enqueue(new LoginUserObserver(liveData, application));
    }
}

/*
 * Loads the real-name authentication record for a phone number and the current user's profile into
 * LiveData that are created on first use. loadAuthentication queues a Retrofit call whose
 * AuthenticationCallback reports into authentication. loadCurrentUser reads the stored user id
 * from MMKVManger and passes it, with userInfo as the target, to UserInfoCallback.refreshUser.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torleria.qianqian.data.bean.Authentication;
import com.torleria.qianqian.data.bean.Member;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.MMKVManger;

import app.net.callback.AuthenticationCallback;
import app.net.callback.UserInfoCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

public class AuthViewModel extends ViewModel
{
    public MutableLiveData<User> userInfo;
    public MutableLiveData<Boolean> updateResult;
    public MutableLiveData<Authentication> authentication;
    public MutableLiveData<Member> member;

    public void loadAuthentication(String phone)
    {
        MutableLiveData<Authentication> liveData = getAuthentication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .authenticateReal(phone)
                .enqueue(new AuthenticationCallback(liveData));
    }

    public MutableLiveData<Authentication> getAuthentication()
    {
        if (authentication == null) {
            authentication = new MutableLiveData<>();
        }
        return authentication;
    }

    public void loadCurrentUser()
    {
        // Goes through getUserInfo so the LiveData exists before refreshUser receives it; passing
        // the field directly could pass null.
        UserInfoCallback.refreshUser(MMKVManger.getInstance().getUserId(), getUserInfo());
    }

    public MutableLiveData<User> getUserInfo()
    {
        if (userInfo == null) {
            userInfo = new MutableLiveData<>();
        }
        return userInfo;
    }
}

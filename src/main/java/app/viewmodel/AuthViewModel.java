package app.viewmodel;

import com.torleria.qianqian.data.bean.Authentication;
import com.torleria.qianqian.data.bean.Member;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.MMKVManger;

import app.net.callback.AuthenticationCallback;
import app.network.ApiService;
import app.network.RetrofitClient;

public class AuthViewModel extends b.r.q
{
    public b.r.m<User> userInfo;
    public b.r.m<Boolean> updateResult;
    public b.r.m<Authentication> authentication;
    public b.r.m<Member> member;

    public void loadAuthentication(String authCode)
    {
        b.r.m<Authentication> liveData = getAuthentication();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .authenticateReal(authCode)
                .K(new AuthenticationCallback(liveData));
    }

    public b.r.m<Authentication> getAuthentication()
    {
        if (authentication == null) {
            authentication = new b.r.m<>();
        }
        return authentication;
    }

    public void loadCurrentUser()
    {
        b.a0.t.l0(MMKVManger.getInstance().getUserId(), getUserInfo());
    }

    public b.r.m<User> getUserInfo()
    {
        if (userInfo == null) {
            userInfo = new b.r.m<>();
        }
        return userInfo;
    }
}

package app.viewmodel;

import android.app.Application;

import com.torleria.qianqian.data.bean.User;

import app.net.callback.UserListObserverEighth;
import app.net.callback.UserListObserverEleventh;
import app.net.callback.UserListObserverFifth;
import app.net.callback.UserListObserverFourth;
import app.net.callback.UserListObserverNinth;
import app.net.callback.UserListObserverSecond;
import app.net.callback.UserListObserverSeventh;
import app.net.callback.UserListObserverSixth;
import app.net.callback.UserListObserverTenth;
import app.net.callback.UserListObserverThird;
import app.network.ApiService;
import app.network.RetrofitClient;

import java.util.List;

public class UserListViewModel extends b.r.a_2
{
    public b.r.m<List<User>> userList;
    public b.r.m<List<User>> pagedUserList;

    public UserListViewModel(Application application)
    {
        super(application);
    }

    public void searchUsers(String mobile, String password)
    {
        b.r.m<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getCityScreening(mobile, password)
                .K(new UserListObserverTenth(liveData));
    }

    public void queryUsers(String classification)
    {
        b.r.m<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getClassificationScreening(classification)
                .K(new UserListObserverEighth(liveData));
    }

    public void listUsersByLong(Long openId, String nickname)
    {
        b.r.m<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getCommunicationScreening(openId, nickname)
                .K(new UserListObserverSeventh(liveData));
    }

    public void listUsersByPage(int page, int size)
    {
        b.r.m<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getComprehensiveScreening(page, size)
                .K(new UserListObserverFourth(liveData));
    }

    public void listUsersByRange(int nickname, int balance)
    {
        b.r.m<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getLatestScreening(nickname, balance)
                .K(new UserListObserverSixth(liveData));
    }

    public void filterUsers(Long openId, String nickname, String avatar, String balance, int describe, int score)
    {
        b.r.m<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getNearbyScreening(openId,nickname,avatar,balance,describe, score)
                .K(new UserListObserverFifth(liveData));
    }

    public void fetchPagedUsers(String classification)
    {
        b.r.m<List<User>> liveData = getPagedUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .seekComprehensive(classification)
                .K(new UserListObserverEleventh(liveData));
    }

    public b.r.m<List<User>> getPagedUserList()
    {
        if (pagedUserList == null) {
            pagedUserList = new b.r.m<>();
        }
        return pagedUserList;
    }

    public void fetchUsers(String classification)
    {
        b.r.m<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getSexScreening(classification)
                .K(new UserListObserverNinth(liveData));
    }

    public b.r.m<List<User>> getUserList()
    {
        if (userList == null) {
            userList = new b.r.m<>();
        }
        return userList;
    }

    public void queryPagedUsers(String classification, String nickname, String avatar)
    {
        b.r.m<List<User>> liveData = getPagedUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .seekCity(classification,nickname,avatar)
                .K(new UserListObserverThird(liveData));
    }

    public void filterPagedUsers(String classification, String nickname)
    {
        b.r.m<List<User>> liveData = getPagedUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .seekSex(classification,nickname)
                .K(new UserListObserverSecond(liveData));
    }
}

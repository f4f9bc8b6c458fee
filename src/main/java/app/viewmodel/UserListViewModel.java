package app.viewmodel;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import com.torleria.qianqian.data.bean.User;

import app.net.callback.NullSafeUserListObserver;
import app.net.callback.UserListObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

import java.util.List;

public class UserListViewModel extends AndroidViewModel
{
    public MutableLiveData<List<User>> userList;
    public MutableLiveData<List<User>> pagedUserList;

    public UserListViewModel(Application application)
    {
        super(application);
    }

    public void searchUsers(String mobile, String password)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getCityScreening(mobile, password)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public void queryUsers(String classification)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getClassificationScreening(classification)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public void listUsersByLong(Long openId, String nickname)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getCommunicationScreening(openId, nickname)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public void listUsersByPage(int page, int size)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getComprehensiveScreening(page, size)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public void listUsersByRange(int nickname, int balance)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getLatestScreening(nickname, balance)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public void filterUsers(Long openId, String nickname, String avatar, String balance, int describe, int score)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getNearbyScreening(openId,nickname,avatar,balance,describe, score)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public void fetchPagedUsers(String classification)
    {
        MutableLiveData<List<User>> liveData = getPagedUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .seekComprehensive(classification)
                .enqueue(new UserListObserver(liveData));
    }

    public MutableLiveData<List<User>> getPagedUserList()
    {
        if (pagedUserList == null) {
            pagedUserList = new MutableLiveData<>();
        }
        return pagedUserList;
    }

    public void fetchUsers(String classification)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getSexScreening(classification)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public MutableLiveData<List<User>> getUserList()
    {
        if (userList == null) {
            userList = new MutableLiveData<>();
        }
        return userList;
    }

    public void queryPagedUsers(String classification, String nickname, String avatar)
    {
        MutableLiveData<List<User>> liveData = getPagedUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .seekCity(classification,nickname,avatar)
                .enqueue(new UserListObserver(liveData));
    }

    public void filterPagedUsers(String classification, String nickname)
    {
        MutableLiveData<List<User>> liveData = getPagedUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .seekSex(classification,nickname)
                .enqueue(new UserListObserver(liveData));
    }
}

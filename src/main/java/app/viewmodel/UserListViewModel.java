/*
 * Fetches lists of users under many filters and keeps them in two LiveData. The screening methods
 * all report into userList through NullSafeUserListObserver, while the tag search methods all
 * report into searchUserList through UserListObserver. Because each group shares one LiveData
 * instance, results from different filters reach the same observers, and a screen cannot tell from
 * the LiveData alone which request produced the current value. Both getters create their LiveData
 * on first use and return the same instance afterwards.
 */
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
    public MutableLiveData<List<User>> searchUserList;

    public UserListViewModel(Application application)
    {
        super(application);
    }

    public void listUsersByCity(String province, String city)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getCityScreening(province, city)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    /**
     * tagLibraryId is taken as a String here, unlike the Long that TrendingViewModel's tag methods
     * use for the same kind of id.
     */
    public void listUsersByTagLibrary(String tagLibraryId)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getClassificationScreening(tagLibraryId)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public void listUsersByCommunication(Long userId, String state)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getCommunicationScreening(userId, state)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    /**
     * page and limit are passed through as ints with no range check, and the reply for every page
     * is reported into the same userList.
     */
    public void listComprehensiveUsers(int page, int limit)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getComprehensiveScreening(page, limit)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public void listLatestUsers(int page, int limit)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getLatestScreening(page, limit)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    /**
     * Longitude, latitude and distance are passed as strings exactly as given, together with
     * userId and the paging values, to getNearbyScreening; nothing here parses or checks them.
     */
    public void listNearbyUsers(Long userId, String lng, String lat, String distance, int page, int limit)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getNearbyScreening(userId,lng,lat,distance,page, limit)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    /**
     * Search results go to searchUserList instead of userList, so a search never touches a
     * screening list observed elsewhere.
     */
    public void searchUsers(String tag)
    {
        MutableLiveData<List<User>> liveData = getSearchUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .seekComprehensive(tag)
                .enqueue(new UserListObserver(liveData));
    }

    public MutableLiveData<List<User>> getSearchUserList()
    {
        if (searchUserList == null) {
            searchUserList = new MutableLiveData<>();
        }
        return searchUserList;
    }

    public void listUsersBySex(String sex)
    {
        MutableLiveData<List<User>> liveData = getUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .getSexScreening(sex)
                .enqueue(new NullSafeUserListObserver(liveData));
    }

    public MutableLiveData<List<User>> getUserList()
    {
        if (userList == null) {
            userList = new MutableLiveData<>();
        }
        return userList;
    }

    /**
     * Combines the city filter with a tag search; unlike listUsersByCity, its reply goes through
     * UserListObserver into searchUserList.
     */
    public void searchUsersByCity(String province, String city, String tag)
    {
        MutableLiveData<List<User>> liveData = getSearchUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .seekCity(province,city,tag)
                .enqueue(new UserListObserver(liveData));
    }

    public void searchUsersBySex(String sex, String tag)
    {
        MutableLiveData<List<User>> liveData = getSearchUserList();
        RetrofitClient.getInstance()
                .create(ApiService.class)
                .seekSex(sex,tag)
                .enqueue(new UserListObserver(liveData));
    }
}

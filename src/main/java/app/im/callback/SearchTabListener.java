/*
 * Runs a user search on the search result screen whenever a tab is selected. The tab index is
 * recorded in currentTab and the search box text is used as the keyword. Tabs 0, 5 and 6 go
 * through the search view model. Tabs 1 to 4 call the API service directly. Tab 7 only opens a
 * city picker. Reselecting a tab repeats the work only for the keyword tab and the city tab.
 */
package app.im.callback;

import android.location.Address;

import androidx.lifecycle.MutableLiveData;

import com.torleria.qianqian.activity.SearchResultActivity;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import app.net.callback.UserListCallback;
import app.net.callback.UserListObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

import java.util.List;

public class SearchTabListener implements TabLayout.OnTabSelectedListener {

    public final SearchResultActivity activity;

    /**
     * Location for the nearby tab. When it is null, that tab makes no request and shows a
     * "location unavailable" toast.
     */
    public final Address address;

    /**
     * Its id is sent with the nearby query, and it is read only when address is non-null.
     */
    public final User user;

    public SearchTabListener(SearchResultActivity activity, Address address, User user) {
        this.activity = activity;
        this.address = address;
        this.user = user;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions map directly to these cases, so reordering the TabLayout's tabs changes
        // which search each tab runs. Positions above 7 do nothing.
        switch (tab.getPosition()) {
            case 0:
                activity.currentTab = 0;
                activity.searchViewModel.searchUsers(activity.searchInput.getText().toString());
                break;

            case 1:
                activity.currentTab = 1;
                if (address != null) {
                    // Tabs 1 to 4 hand the view model's search user list to their callback, so
                    // results go into the same list that tab 0 fills.
                    MutableLiveData<List<User>> liveData = activity.searchViewModel.getSearchUserList();
                    // The user id, longitude and latitude go out as strings; for example, a
                    // longitude of 116.4 is sent as "116.4".
                    RetrofitClient
                            .instance
                            .create(ApiService.class)
                            .seekNearby(
                                    user.getId().toString(),
                                    String.valueOf(address.getLongitude()),
                                    String.valueOf(address.getLatitude()),
                                    activity.searchInput.getText().toString(),
                                    "5")
                            .enqueue(new UserListCallback(liveData));
                } else {
                    // No request is made here, so the list keeps whatever results the previous tab
                    // left.
                    ToastUtils.showToast(activity, "暂时无法定位");
                }
                break;

            case 2:
                activity.currentTab = 2;
                MutableLiveData<List<User>> liveData = activity.searchViewModel.getSearchUserList();
                // The latest-users query sends only the keyword.
                RetrofitClient
                        .instance
                        .create(ApiService.class)
                        .seekLatest(activity.searchInput.getText().toString())
                        .enqueue(new UserListCallback(liveData));
                break;

            case 3: {
                activity.currentTab = 3;
                // This id comes from MMKVManger's stored user and is sent as a Long. The nearby
                // tab instead sends the passed user's id as a string.
                Long userId = MMKVManger.getInstance().getUserId();
                String keyword = activity.searchInput.getText().toString();
                MutableLiveData<List<User>> userLiveData = activity.searchViewModel.getSearchUserList();
                RetrofitClient
                        .instance
                        .create(ApiService.class)
                        .seekCommunication(userId, "0", keyword)
                        .enqueue(new UserListObserver(userLiveData));
                break;
            }

            case 4: {
                activity.currentTab = 4;
                String keyword = activity.searchInput.getText().toString();
                MutableLiveData<List<User>> typeLiveData = activity.searchViewModel.getSearchUserList();
                RetrofitClient
                        .instance
                        .create(ApiService.class)
                        .seekClassification("8", keyword)
                        .enqueue(new UserListObserver(typeLiveData));
                break;
            }

            case 5:
                activity.currentTab = 5;
                // Tabs 5 and 6 filter by sex, passing "男" (male) or "女" (female) to the view
                // model.
                activity.searchViewModel.searchUsersBySex("男", activity.searchInput.getText().toString());
                break;

            case 6:
                activity.currentTab = 6;
                activity.searchViewModel.searchUsersBySex("女", activity.searchInput.getText().toString());
                break;

            case 7:
                activity.currentTab = 7;
                // The picker opens only after city data has loaded. Before that, selecting tab 7
                // just records the tab.
                if (activity.cityDataLoaded) {
                    SearchResultActivity.showCityPicker(activity);
                }

        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Only tab 7 (which reopens the picker if city data is loaded) and tab 0 (which reruns the
        // keyword search) react to reselection. The other tabs keep their results until a
        // different tab is chosen.
        if (activity.currentTab == 7) {
            if (activity.cityDataLoaded) {
                SearchResultActivity.showCityPicker(activity);
            }
        } else if (activity.currentTab == 0) {
            activity.searchViewModel.searchUsers(activity.searchInput.getText().toString());
        }

    }
}

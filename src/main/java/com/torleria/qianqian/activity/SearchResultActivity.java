/*
 * Shows users who match a search condition taken from the launching Intent, with a row of filter
 * tabs and a province and city picker. onResume reads the "condition" extra and asks
 * UserListViewModel to search. The observer registered in onCreate copies each result into the
 * users list, which is the list handed to UserCardAdapter. SearchTabListener receives tab
 * selections together with this activity, the device Address and the stored User. A background
 * thread fills provinceNames and cityNames from province.json, then messages the handler, which
 * sets cityDataLoaded; showCityPicker reads those same two lists.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bigkoo.pickerview.OptionsPickerView;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.CityShowUtils;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.LocationUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.google.android.material.tabs.TabLayout;

import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.AddressPickerListener;
import app.im.callback.SearchTabListener;
import app.chat.adapter.UserCardAdapter;
import app.viewmodel.TagNameViewModel;
import app.viewmodel.UserListViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends ActivityStackBaseActivity {
    public TextView searchButton;
    public EditText searchInput;
    public String condition;
    public RecyclerView resultList; // 查询结果的列表
    public UserListViewModel searchViewModel;
    public TabLayout tabLayout;
    public UserCardAdapter resultAdapter;
    /**
     * The observer clears and refills this same instance, which is the list given to
     * UserCardAdapter, instead of assigning a new list.
     */
    public List<User> users = new ArrayList<>();
    public ImageView backButton;
    public DrawerLayout drawerLayout;
    /**
     * Read when the drawer closes to reselect that tab, unless it is 4.
     */
    public int currentTab = 0;

    /**
     * provinceNames and cityNames are paired by index: cityNames.get(i) holds the cities of
     * provinceNames.get(i), and loadCityThread fills both in that order. The choice made in the
     * picker goes to AddressPickerListener.
     */
    public static void showCityPicker(SearchResultActivity activity) {
        OptionsPickerView pickerView = new OptionsPickerView(activity);
        pickerView.setPicker(activity.provinceNames, activity.cityNames, true);
        pickerView.setOnoptionsSelectListener(new AddressPickerListener(activity));
        pickerView.show();
    }

    // 城市数据开始
    public Thread loadCityThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Runs on its own thread. It parses province.json through CityShowUtils and appends to
            // the two shared lists that showCityPicker later reads.
            ArrayList<CityShowUtils.JsonBean> provinces = CityShowUtils.parseData(CityShowUtils.getCityJson(SearchResultActivity.this,"province.json"));
            for (int i = 0; i < provinces.size(); i++) {
                provinceNames.add(provinces.get(i).getName());
                ArrayList<String> cities = new ArrayList<>();
                for (int c = 0; c < provinces.get(i).getCityList().size(); c++) {
                    cities.add(provinces.get(i).getCityList().get(c).getName());
                    ArrayList<String> areas = new ArrayList<>();
                    areas.addAll(provinces.get(i).getCityList().get(c).getArea());
                }
                // Added once per province, even when a province has no cities, so cityNames stays
                // the same length as provinceNames; for example, three provinces give three inner
                // lists.
                cityNames.add(cities);
            }
            // Posted only after both loops end, so cityDataLoaded becomes true only once both
            // lists are complete. Code 1 is the only code handleMessage acts on.
            handler.sendEmptyMessage(1);
        }
    });
    public boolean cityDataLoaded = false;
    public ArrayList<String> provinceNames = new ArrayList<String>();
    public ArrayList<ArrayList<String>> cityNames = new ArrayList<>();

    /**
     * Built as a field while the activity is constructed, so it uses that thread's looper. It sets
     * cityDataLoaded when what is 1 and ignores any other code.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                cityDataLoaded = true;
            }
        }
    };
    // 城市数据结束

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        searchInput = findViewById(R.id.search_input);
        searchButton = findViewById(R.id.search_button);
        tabLayout = findViewById(R.id.search_tabLay);
        resultList = findViewById(R.id.search_result_list);
        backButton = findViewById(R.id.back_button);
        drawerLayout = findViewById(R.id.drawer_layout);

        DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Tab index 4 is skipped. For any other index, closing the drawer reselects the
                // tab that currentTab names; getTabAt returns null for an index outside the eight
                // tabs added below.
                if(currentTab != 4){
                    tabLayout.getTabAt(currentTab).select();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
        drawerLayout.addDrawerListener(drawerListener);

        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Starts SearchActivity explicitly and then finishes this screen, so this screen
                // does not stay on the back stack.
                startActivity(new Intent(SearchResultActivity.this, SearchActivity.class));
                finish();
            }
        });

        // init viewmodels
        TagNameViewModel tagViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(TagNameViewModel.class);
        searchViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(UserListViewModel.class);
        // With this activity as lifecycle owner, updates arrive only while it is at least started,
        // and each update replaces the whole displayed list.
        searchViewModel.getSearchUserList().observe(this, new Observer() {
            @Override
            @SuppressWarnings("unchecked")
            public void onChanged(Object o) {
                List<User> users = (List<User>) o;
                SearchResultActivity.this.users.clear();
                SearchResultActivity.this.users.addAll(users);
                resultAdapter.notifyDataSetChanged();
            }
        });

        searchButton.setOnClickListener(v -> {
            // The button does not search by itself: selecting tab 0 notifies SearchTabListener. If
            // tab 0 is already selected, TabLayout reports a reselect instead of a select.
            tabLayout.getTabAt(0).select();
        });

        // Each string resource id's position in this list becomes its tab's index, so reordering
        // these entries changes what each index means.
        List<Integer> tabNames = new ArrayList<>();
        tabNames.add(R.string.tab_classification);
        tabNames.add(R.string.tab_status);
        tabNames.add(R.string.tab_city);
        tabNames.add(R.string.tab_placeType);
        tabNames.add(R.string.tab_placeChoice);
        tabNames.add(R.string.tab_age);
        tabNames.add(R.string.tab_sex);
        tabNames.add(R.string.tab_sort);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#123456"));
        for(int i = 0;i < tabNames.size();i++){
            // 第一个加入的标签默认选中
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(i).setText(tabNames.get(i));
        }
        // The User is decoded with GSONUtils from the JSON stored in MMKVManger. The user and the
        // location are captured once here and kept by the tab listener.
        User user = GSONUtils.getFromType(MMKVManger.getInstance().getUserInfo(),User.class);
        Address address = LocationUtils.getLocation(this);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_color));

        SearchTabListener tabListener = new SearchTabListener(this,address,user);
        // Attached only after all tabs exist, so the automatic selection of the first tab during
        // addTab does not reach this listener.
        tabLayout.addOnTabSelectedListener(tabListener);


        //创建列表Adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        resultAdapter = new UserCardAdapter(this, users, R.layout.user_card);
        if (!resultAdapter.show_empty) {
            resultAdapter.show_empty = true;
            resultAdapter.notifyDataSetChanged();
        }
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(resultAdapter);
        // Started last, once the views and listeners are set up. A Thread can be started only
        // once, so each activity instance loads the city data a single time.
        loadCityThread.start();

    }


    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Read again on every resume, so returning to this screen reruns the search with the
        // Intent's condition. A missing extra yields null, which is passed on unchanged.
        condition = intent.getStringExtra("condition");
        searchViewModel.searchUsers(condition);
        searchInput.setText(condition);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TAGTAGTAGS", "onPause: 11");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("TAGTAGTAGS", "onStop: 11");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAGTAGTAGS", "onDestroy: 11");
    }
}

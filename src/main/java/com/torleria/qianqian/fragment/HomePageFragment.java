/*
 * Home screen made of a banner, a row of eight filter tabs and a pull-to-refresh list of user
 * cards. Selecting a tab records its index in state and asks UserListViewModel for that query;
 * pull-to-refresh repeats the query for the current state. Every result arrives in one LiveData
 * observer that rebuilds userTagList, which the adapter displays. A worker thread parses province
 * and city names for the city picker and reports completion through a main-looper Handler that
 * sets initOK.
 */
package com.torleria.qianqian.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.torleria.qianqian.R;
import com.torleria.qianqian.activity.SearchActivity;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.fragment.home.OnLineActivity;
import com.torleria.qianqian.fragment.home.OperationActivity;
import com.torleria.qianqian.fragment.home.QuestionActivity;
import com.torleria.qianqian.utils.CityShowUtils;
import com.torleria.qianqian.utils.LocationUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.RefreshOrLoadTimeCount;
import com.torleria.qianqian.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import app.chat.adapter.UserCardAdapter;
import app.viewmodel.SearchHistoryViewModel;
import app.viewmodel.UserListViewModel;
import app.util.text.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public Banner banner;
    public TabLayout tabLayout;
    public DrawerLayout drawerLayout;//抽屉
    public UserCardAdapter adapter;
    public RecyclerView recyclerView;
    public SearchHistoryViewModel homePageViewModel;
    public ConstraintLayout searchLine, searchGroup;
    public TextView searchButton, search_key;
    public List<String> lists;
    public UserListViewModel tagUserViewModel;
    /**
     * Shared with the adapter by reference, so the observer edits it in place and then notifies.
     */
    public List<User> userTagList = new ArrayList<>();

    /**
     * page selects append versus replace in the observer and is the offset for paged queries;
     * limit is the page size; state is the selected tab index, 0 to 7, that refresh replays.
     */
    public int page = 0;
    public int limit = 20;
    public int state = 0;

    /**
     * Built in onViewCreated with 5000 and 5000 plus the refresh layout, and started at the
     * beginning of each pull-to-refresh.
     */
    public RefreshOrLoadTimeCount countTime;

    /**
     * One Thread object per fragment instance; a Thread can be started only once, which is why
     * onViewCreated checks for State.NEW before starting it.
     */
    public Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // 子线程中解析省市区数据
            ArrayList<CityShowUtils.JsonBean> provinces = CityShowUtils.parseData(CityShowUtils.getCityJson(getContext(), "province.json"));
            // Each province name goes into options1Items and its city names into options2Items at
            // the same index, so options2Items.get(2) holds the cities of options1Items.get(2);
            // the picker's linked wheels depend on that alignment.
            for (int i = 0; i < provinces.size(); i++) {// 添加一级数据
                options1Items.add(provinces.get(i).getName());
                ArrayList<String> cities = new ArrayList<>();
                for (int j = 0; j < provinces.get(i).getCityList().size(); j++) {// 添加二级数据
                    cities.add(provinces.get(i).getCityList().get(j).getName());
                    ArrayList<String> areas = new ArrayList<>();
                    areas.addAll(provinces.get(i).getCityList().get(j).getArea());
                }
                options2Items.add(cities);
            }
            // Posted only after both lists are fully built, so initOK never turns true on a
            // half-filled list.
            mHandler.sendEmptyMessage(1);
        }
    });

    public boolean initOK = false;
    public ArrayList<String> options1Items = new ArrayList<>();
    public ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     * Bound to the main looper, so handleMessage and the initOK write run on the UI thread
     * whichever thread sends the message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                initOK = true;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawerLayout = view.findViewById(R.id.drawerlayout);//抽屉
        banner = view.findViewById(R.id.banner_item);
        tabLayout = view.findViewById(R.id.tabLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        searchGroup = view.findViewById(R.id.searchGroup);
        search_key = view.findViewById(R.id.search_key);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        searchButton = view.findViewById(R.id.search_button);

        countTime = new RefreshOrLoadTimeCount(5000, 5000, refreshLayout);

        homePageViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(SearchHistoryViewModel.class);

        tagUserViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(UserListViewModel.class);
        // Observing with the view lifecycle owner stops updates when the view is destroyed, even
        // if the fragment itself survives.
        tagUserViewModel.getUserList().observe(getViewLifecycleOwner(), new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {

                // A non-zero page appends the new users after the existing ones; page 0 replaces
                // the whole list.
                if (0 != page) {
                    userTagList.addAll(userTagList.size(), users);
                } else {
                    userTagList.clear();

                    // Walking from the end means removing index i never shifts the entries still
                    // to be checked; with three users, removing index 2 leaves indexes 1 and 0 in
                    // place.
                    for (int i = users.size() - 1; i >= 0; i--) {
                        // 移除自己，tag_id是当前用户
                        // 无tag的用户没有可显示的标签卡片，也一并移除
                        if (users.get(i).getTags().isEmpty() || StringHelper.getUserIdString().equals(String.valueOf(users.get(i).getTags().get(0).getUser_id()))) {
                            users.remove(i);
                        }
                    }

                    // This filter applies only on the replace path; users appended on later pages
                    // go in unfiltered.
                    userTagList.addAll(users);
                }
                adapter.notifyDataSetChanged();

                // Both indicators are stopped, so whichever one the user triggered finishes when
                // data arrives.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(true);
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                countTime.start();

                // Repeats the query of the currently selected tab with the current page, unlike
                // the tab listener, which resets page to 0 first.
                switch (state) {
                    case 0://分页列表
                        tagUserViewModel.listComprehensiveUsers(page, limit);

                        break;
                    case 1://附近搜索
                        // Location is read fresh on each refresh; when it is null no request is
                        // made, so the observer does not run and does not end the refresh.
                        Address address = LocationUtils.getLocation(getContext());
                        if (address != null) {
                            tagUserViewModel.listNearbyUsers(MMKVManger.getInstance().getUserId(),
                                    String.valueOf(address.getLongitude()),
                                    String.valueOf(address.getLatitude()),
                                    "5000",
                                    page, limit);
                        } else {
                            ToastUtils.showToast(getContext(), "定位失败，请重试");
                        }

                        break;
                    case 2://区间查找
                        tagUserViewModel.listLatestUsers(page, limit);

                        break;
                    // These two queries take fixed arguments and no page or limit.
                    case 3:
                        tagUserViewModel.listUsersByCommunication(MMKVManger.getInstance().getUserId(),"0");

                        break;
                    case 4:
                        tagUserViewModel.listUsersByTagLibrary("8");

                        break;
                    case 5://显示男性列表
                        tagUserViewModel.listUsersBySex("男");

                        break;
                    case 6://显示女性列表
                        tagUserViewModel.listUsersBySex("女");

                        break;
                    case 7://省/州
                        // Uses the names last stored by the picker; before any city is chosen both
                        // are null.
                        tagUserViewModel.listUsersByCity(province, city);

                        break;
                    default:
                        break;
                }
            }
        });

        //监听搜索历史记录集的改变
        homePageViewModel.getHistory().observe(this, strings -> {
            // Turns load-more back on and redraws the list whenever the search history changes.
            refreshLayout.setEnableLoadMore(true);
            lists = strings;
            adapter.notifyDataSetChanged();
        });

        searchLine = view.findViewById(R.id.searchLine);
        searchLine.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        searchButton.setOnClickListener(view1 -> startActivity(new Intent(getActivity(), SearchActivity.class)));

        // Guards against a second start when onViewCreated runs again on the same fragment
        // instance, since starting a Thread twice throws IllegalThreadStateException.
        if (thread.getState() == Thread.State.NEW) thread.start();
        // The adapter is created in initRecyclerView after the observer is registered; LiveData
        // delivers only once the view lifecycle is started, which is after onViewCreated returns,
        // so the adapter exists by the first callback.
        initBanner();
        initRecyclerView();
        initTabLayout();
    }

    private void initBanner() {
        List<Integer> dataList = new ArrayList<>();
        dataList.add(R.mipmap.home_banner1);
        dataList.add(R.mipmap.home_banner2);
        dataList.add(R.mipmap.home_banner3);
        dataList.add(R.mipmap.home_banner4);

        // The four images are bound by position; only positions 0 to 2 open a page on click, and
        // the fourth banner has no action.
        banner.setAdapter(new BannerImageAdapter<Integer>(dataList) {
                    @Override
                    public void onBindView(BannerImageHolder holder, Integer data, final int position, int size) {
                        ImageView imageView = holder.imageView;
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        //图片加载
                        Glide.with(getActivity())
                                .load(data)
                                .into(holder.imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (position) {
                                    case 0:
                                        Intent intent = new Intent(getActivity(), OnLineActivity.class);
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        Intent question_intent = new Intent(getActivity(), QuestionActivity.class);
                                        startActivity(question_intent);
                                        break;
                                    case 2:
                                        Intent operation_intent = new Intent(getActivity(), OperationActivity.class);
                                        startActivity(operation_intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }, true);//无限循环

        banner.start();
    }

    private void initRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new UserCardAdapter(getContext(), userTagList, R.layout.user_card);
        adapter.show_empty = true;
        recyclerView.setAdapter(adapter);

        // First load asks for 5 users at page 0, so the observer takes the replace path and
        // filters them.
        tagUserViewModel.listComprehensiveUsers(0, 5);
    }


    /**
     * Written by the picker and read by refresh in state 7; province stays null when the chosen
     * city has the same name as its province.
     */
    public String province = null, city = null;

    private void initTabLayout() {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.string.home_tab_all);
        list.add(R.string.home_tab_nearby);
        list.add(R.string.home_tab_latest);
        list.add(R.string.home_tab_communication);
        list.add(R.string.home_tab_demand);
        list.add(R.string.home_tab_male);
        list.add(R.string.home_tab_female);
        list.add(R.string.home_tab_city);

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#123456"));
        for (int i = 0; i < list.size(); i++) {
            // Only the first tab is added as selected, because getTabCount() is 0 only then; the
            // listener is attached afterwards, so this selection sends no query.
            tabLayout.addTab(tabLayout.newTab(), tabLayout.getTabCount() == 0);
            // Tabs are added in list order, so index i here is also the tab position the listener
            // switches on.
            tabLayout.getTabAt(i).setText(list.get(i));
        }
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.home_tab_indicator));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Resetting page to 0 makes each new tab's result replace the list instead of
                // appending to the previous tab's users.
                page = 0;
                switch (tab.getPosition()) {
                    case 0://分页列表
                        state = 0;
                        tagUserViewModel.listComprehensiveUsers(page, limit);

                        break;
                    case 1://附近搜索
                        state = 1;
                        Address address = LocationUtils.getLocation(getContext());
                        if (address != null) {
                            tagUserViewModel.listNearbyUsers(MMKVManger.getInstance().getUserId(),
                                    String.valueOf(address.getLongitude()),
                                    String.valueOf(address.getLatitude()),
                                    "5000",
                                    page, limit);
                        } else {
                            ToastUtils.showToast(getContext(), "定位失败，请重试");
                        }

                        break;
                    case 2://区间查找
                        state = 2;
                        tagUserViewModel.listLatestUsers(page, limit);


                        break;
                    case 3:
                        state = 3;
                        tagUserViewModel.listUsersByCommunication(MMKVManger.getInstance().getUserId(),"0");

                        break;
                    case 4:
                        state = 4;
                        tagUserViewModel.listUsersByTagLibrary("8");

                        break;
                    case 5://显示男性列表
                        state = 5;
                        tagUserViewModel.listUsersBySex("男");

                        break;
                    case 6://显示女性列表
                        state = 6;
                        tagUserViewModel.listUsersBySex("女");

                        break;
                    case 7://省/州
                        state = 7;
                        // state becomes 7 even when the city data is not ready, so a later refresh
                        // queries with whatever province and city currently hold.
                        if (initOK) {
                            showPickerView();//显示省/州选择器
                        } else {
                            ToastUtils.showToast(getContext(), "城市选择未初始化完成");
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // TabLayout does not call onTabSelected for the tab that is already selected, so
                // tapping the city tab again reopens the picker here.
                if (state == 7 && initOK) {
                    showPickerView();//显示省/州选择器
                }
            }
        });
    }

    /**
     * 弹出选择器
     */
    private void showPickerView() {
        OptionsPickerView<String> pvOptions = new OptionsPickerView<>(getContext());

        // Linked wheels: the second column shows the city list stored at the index of the province
        // chosen in the first.
        pvOptions.setPicker(options1Items, options2Items, true);//true是联动
        pvOptions.setCyclic(false, false, false);//设置是否循环滚动

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // The city tab's label becomes the chosen city's name.
                tabLayout.getTabAt(7).setText(options2Items.get(options1).get(options2));
                //城市名与省名相同时省传null
                if (options2Items.get(options1).get(options2).equals(options1Items.get(options1))) {
                    province = null;
                    city = options2Items.get(options1).get(options2);
                    tagUserViewModel.listUsersByCity(null, options2Items.get(options1).get(options2));
                } else {
                    // Otherwise both names are sent and then stored, so a later refresh in state 7
                    // repeats the same query.
                    tagUserViewModel.listUsersByCity(options1Items.get(options1),
                            options2Items.get(options1).get(options2));
                    province = options1Items.get(options1);
                    city = options2Items.get(options1).get(options2);
                }
            }
        });
        pvOptions.show();
    }
}

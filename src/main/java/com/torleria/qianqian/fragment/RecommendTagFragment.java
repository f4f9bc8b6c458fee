/*
 * Sorts recommended tags into four categories shown under a four-tab strip, and gates the demand
 * tab on VIP status. onViewCreated creates a TrendingViewModel, observes its hotTagList, adds the
 * four TagAddFragment children and the OpenVipFragment to one container, then builds the tabs.
 * onResume fetches recommended tags through Retrofit into that same hotTagList and refreshes
 * isUserVip from MMKV. Each fetch therefore ends in setFragmentList, which sorts tags by library
 * id and hands each list to its fragment. Selecting a tab shows one child and hides the others in
 * a new child transaction.
 */
package com.torleria.qianqian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Tag;
import com.torleria.qianqian.utils.MMKVManger;
import com.google.android.material.tabs.TabLayout;

import app.net.callback.RecommendTagListCallback;
import app.viewmodel.TrendingViewModel;
import tag.dialog.TagAddFragment;
import app.network.ApiService;
import app.network.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

public class RecommendTagFragment extends Fragment {
    public List<String> typeList = new ArrayList<>();
    /**
     * Each argument matches the library id that setFragmentList routes to that fragment: 5 for
     * life, 7 for work, 6 for recreation and 8 for demand.
     */
    public TagAddFragment lifeFragment = TagAddFragment.newInstance("5");
    public TagAddFragment workFragment = TagAddFragment.newInstance("7");
    public TagAddFragment recreationFragment = TagAddFragment.newInstance("6");
    public TagAddFragment demandFragment = TagAddFragment.newInstance("8");
    public OpenVipFragment openVipFragment = new OpenVipFragment();
    /**
     * These four lists are reused. setFragmentList clears and refills them on every fetch and
     * passes the same list objects to showTags each time.
     */
    public List<Tag> lifeTagList = new ArrayList<>();
    public List<Tag> workTagList = new ArrayList<>();
    public List<Tag> recreationTagList = new ArrayList<>();
    public List<Tag> demandTagList = new ArrayList<>();
    public TrendingViewModel tagViewModel;
    public TabLayout tabLayout;
    public FrameLayout content;
    /**
     * Refreshed from MMKV on each resume, so a VIP change made elsewhere takes effect when this
     * fragment resumes. It is read by tab case 3.
     */
    public Boolean isUserVip;
    /**
     * Holds the most recent child transaction; every tab switch begins and commits a new one here.
     */
    public FragmentTransaction fragmentTransaction;
    public static RecommendTagFragment newInstance() {
        return new RecommendTagFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recommend_tag_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before this and has already set tagViewModel. The same hotTagList object
        // is reused, so the observer registered there receives every fetch made here.
        if (tagViewModel.hotTagList == null) {
            tagViewModel.hotTagList = new MutableLiveData<>();
        }
        MutableLiveData<List<Tag>> tags = tagViewModel.hotTagList;
        // The callback receives tags, the same LiveData watched by the observer registered in
        // onViewCreated. enqueue runs the request asynchronously, and isUserVip is read without
        // waiting for it.
        RetrofitClient.getInstance().create(ApiService.class).getRecommendTag().enqueue(new RecommendTagListCallback(tags));
        isUserVip = MMKVManger.getInstance().ifUserVip();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created through the application factory rather than taken from a ViewModelStore, so each
        // new view gets its own TrendingViewModel.
        tagViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(TrendingViewModel.class);
        tagViewModel.getAddTagResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
            }
        });
        // hotTagList is created here if missing so the observer below has something to attach to.
        // onResume then fills this same object.
        if (tagViewModel.hotTagList == null) {
            tagViewModel.hotTagList = new MutableLiveData<>();
        }
        tagViewModel.hotTagList.observe(this, new Observer<List<Tag>>() {
            @Override
            public void onChanged(List<Tag> tags) {
                setFragmentList(tags);
            }
        });
        tabLayout = view.findViewById(R.id.tag_recommend_tab);
        content = view.findViewById(R.id.content);
        // All five fragments go into R.id.content once, as children of this fragment, under the
        // tags life, work, recreation, demand and vip. The first-shown setup mirrors case 0 below,
        // matching the initially selected tab.
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (!lifeFragment.isAdded()) fragmentTransaction.add(R.id.content, lifeFragment, "life"); //标签选择
        if (!workFragment.isAdded()) fragmentTransaction.add(R.id.content, workFragment, "work");
        if (!recreationFragment.isAdded()) fragmentTransaction.add(R.id.content, recreationFragment, "recreation");
        if (!demandFragment.isAdded()) fragmentTransaction.add(R.id.content, demandFragment, "demand");
        if (!openVipFragment.isAdded()) fragmentTransaction.add(R.id.content, openVipFragment, "vip");
        fragmentTransaction.show(lifeFragment);
        fragmentTransaction.hide(workFragment);
        fragmentTransaction.hide(recreationFragment);
        fragmentTransaction.hide(demandFragment);
        fragmentTransaction.hide(openVipFragment);
        fragmentTransaction.commit();
        initTab();
    }
    /**
     * Adds one tab per typeList entry, so tab position i matches the switch cases below: 0 life, 1
     * work, 2 recreation, 3 demand. typeList is cleared first so its entries do not pile up across
     * calls.
     */
    private void initTab() {
        typeList.clear();
        typeList.add("生活类");
        typeList.add("工作类");
        typeList.add("娱乐类");
        typeList.add("需求类");
        for (int i = 0; i < typeList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(i).setText(typeList.get(i));
        }
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every case begins a fresh transaction, because a FragmentTransaction cannot be
                // committed twice.
                int position = tab.getPosition();
                switch (position) {
                    case 0://生活
                        fragmentTransaction = getChildFragmentManager().beginTransaction();
                        fragmentTransaction.show(lifeFragment);
                        fragmentTransaction.hide(workFragment);
                        fragmentTransaction.hide(recreationFragment);
                        fragmentTransaction.hide(demandFragment);
                        fragmentTransaction.hide(openVipFragment);
                        fragmentTransaction.commit();
                        break;
                    case 1://工作
                        fragmentTransaction = getChildFragmentManager().beginTransaction();
                        fragmentTransaction.show(workFragment);
                        fragmentTransaction.hide(lifeFragment);
                        fragmentTransaction.hide(recreationFragment);
                        fragmentTransaction.hide(demandFragment);
                        fragmentTransaction.hide(openVipFragment);
                        fragmentTransaction.commit();
                        break;
                    case 2://娱乐
                        fragmentTransaction = getChildFragmentManager().beginTransaction();
                        fragmentTransaction.show(recreationFragment);
                        fragmentTransaction.hide(workFragment);
                        fragmentTransaction.hide(lifeFragment);
                        fragmentTransaction.hide(demandFragment);
                        fragmentTransaction.hide(openVipFragment);
                        fragmentTransaction.commit();
                        break;
                    case 3://需求
                        // A VIP sees the demand tags with the VIP prompt hidden. Any other user
                        // sees the OpenVipFragment in that slot.
                        if (isUserVip) {
                            fragmentTransaction = getChildFragmentManager().beginTransaction();
                            fragmentTransaction.show(demandFragment);
                            fragmentTransaction.hide(workFragment);
                            fragmentTransaction.hide(recreationFragment);
                            fragmentTransaction.hide(lifeFragment);
                            fragmentTransaction.hide(openVipFragment);
                            fragmentTransaction.commit();
                        } else {
                            fragmentTransaction = getChildFragmentManager().beginTransaction();
                            fragmentTransaction.show(openVipFragment);
                            fragmentTransaction.hide(workFragment);
                            fragmentTransaction.hide(recreationFragment);
                            fragmentTransaction.hide(lifeFragment);
                            fragmentTransaction.commit();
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

            }
        };
        // The listener is attached after the tabs exist, so the automatic selection of the first
        // tab never reaches it. That is why the first transaction in onViewCreated already shows
        // lifeFragment.
        tabLayout.addOnTabSelectedListener(listener);
    }
    /**
     * Sorts one fetched list by taglibrary_id and pushes each category to its fragment. For
     * example, ids 5, 7, 6 and 9 go to life, work, recreation and demand. Any id other than 5, 6
     * or 7 falls into demand, and an empty list gives all four fragments empty lists.
     */
    private void setFragmentList(List<Tag> tags) {
        lifeTagList.clear();
        workTagList.clear();
        recreationTagList.clear();
        demandTagList.clear();
        for (Tag tag : tags) {
            if (tag.getTaglibrary_id() == 5) {
                lifeTagList.add(tag);
            } else if (tag.getTaglibrary_id() == 6) {
                recreationTagList.add(tag);
            } else if (tag.getTaglibrary_id() == 7) {
                workTagList.add(tag);
            } else {
                demandTagList.add(tag);
            }
        }
        lifeFragment.showTags(lifeTagList);
        workFragment.showTags(workTagList);
        recreationFragment.showTags(recreationTagList);
        demandFragment.showTags(demandTagList);
    }
}

/*
 * Shows a user's tags split across four categories in tabbed child fragments, with a VIP page
 * gating the last tab. onViewCreated asks TrendingViewModel to load tags for the stored user id.
 * It observes tagList, sorts each emitted list into four buckets by taglibrary_id and pushes each
 * bucket to its TagListFragment. It then adds all five children to tag_frame in one transaction
 * and builds the tabs, whose selection listener shows one child and hides the rest. The VIP flag
 * is read from MMKVManger in onResume and checked when the fourth tab is chosen, while a static
 * callback on TagListFragment triggers a reload.
 */
package com.torleria.qianqian.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Tag;
import com.torleria.qianqian.utils.MMKVManger;
import com.google.android.material.tabs.TabLayout;

import app.viewmodel.TrendingViewModel;
import tag.dialog.TagListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the four tag categories as tabs, plus a VIP page. All five child fragments live in
 * tag_frame, and the selected tab decides which one is passed to show.
 */
public class ManagerTagFragment extends Fragment {
    public TabLayout tabLayout;
    /**
     * Reassigned by every transaction this fragment begins, so it holds only the most recent one
     * and carries no state between them.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * Tab labels in tab order: entry i becomes the text of tab i, so this order must match the
     * switch positions in onTabSelected.
     */
    public List<String> typeList = new ArrayList<>();

    public TrendingViewModel tagViewModel;
    public FrameLayout frame;
    /**
     * 标签感知层碎片
     */
    public List<Tag> lifeTagList = new ArrayList<>();
    /**
     * Each bucket is rebuilt from scratch on every tagList emission, and the same List object is
     * handed to showTags each time.
     */
    public List<Tag> workTagList = new ArrayList<>();
    public List<Tag> recreationTagList = new ArrayList<>();
    public List<Tag> demandTagList = new ArrayList<>();
    /**
     * The children are created with this fragment object, so they outlive a recreated view; the
     * isAdded checks in onViewCreated stop them from being added twice.
     */
    public TagListFragment lifeFragment = TagListFragment.newInstance("life");
    public TagListFragment workFragment = TagListFragment.newInstance("work");
    public TagListFragment recreationFragment = TagListFragment.newInstance("recreation");
    public TagListFragment demandFragment = TagListFragment.newInstance("demand");

    /**
     * vip标识
     */
    public Boolean isUserVip;

    /**
     * Shown in place of demandFragment when a non-VIP user picks the fourth tab.
     */
    public OpenVipFragment openVipFragment = new OpenVipFragment();

    public ManagerTagFragment() {
    }
    /**
     * 初始化tabLayout
     */
    private void initTab() {
        // Clearing first keeps the label list at four entries when initTab runs again for a new
        // view.
        typeList.clear();
        typeList.add("生活类");
        typeList.add("工作类");
        typeList.add("娱乐类");
        typeList.add("需求类");
        // getTabAt(i) finds the tab just added because tabs are appended in order, so after the
        // i-th addTab the new tab sits at index i.
        for (int i = 0; i < typeList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(i).setText(typeList.get(i));
        }
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every case passes one of the five children to show and the other four to hide, so each
                // transaction covers all of them.
                int position = tab.getPosition();
                // Only positions 0 to 3 exist because initTab adds four tabs, so no default branch
                // is needed.
                switch (position) {
                    case 0:
                        FragmentManager manager = getChildFragmentManager();
                        fragmentTransaction = manager.beginTransaction();
                        fragmentTransaction.show(lifeFragment);
                        fragmentTransaction.hide(workFragment);
                        fragmentTransaction.hide(recreationFragment);
                        fragmentTransaction.hide(demandFragment);
                        fragmentTransaction.hide(openVipFragment);
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        FragmentManager manager1 = getChildFragmentManager();
                        fragmentTransaction = manager1.beginTransaction();
                        fragmentTransaction.show(workFragment);
                        fragmentTransaction.hide(lifeFragment);
                        fragmentTransaction.hide(recreationFragment);
                        fragmentTransaction.hide(demandFragment);
                        fragmentTransaction.hide(openVipFragment);
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        FragmentManager manager2 = getChildFragmentManager();
                        fragmentTransaction = manager2.beginTransaction();
                        fragmentTransaction.show(recreationFragment);
                        fragmentTransaction.hide(lifeFragment);
                        fragmentTransaction.hide(workFragment);
                        fragmentTransaction.hide(demandFragment);
                        fragmentTransaction.hide(openVipFragment);
                        fragmentTransaction.commit();
                        break;
                    case 3:
                        // isUserVip is the value last read in onResume and must be non-null when
                        // it is unboxed here. A user who becomes VIP reaches the demand list only
                        // after this fragment resumes again.
                        if (isUserVip){
                            FragmentManager manager3 = getChildFragmentManager();
                            fragmentTransaction = manager3.beginTransaction();
                            fragmentTransaction.show(demandFragment);
                            fragmentTransaction.hide(lifeFragment);
                            fragmentTransaction.hide(recreationFragment);
                            fragmentTransaction.hide(workFragment);
                            fragmentTransaction.hide(openVipFragment);
                            fragmentTransaction.commit();
                        } else {
                            FragmentManager manager3 = getChildFragmentManager();
                            fragmentTransaction = manager3.beginTransaction();
                            fragmentTransaction.show(openVipFragment);
                            fragmentTransaction.hide(lifeFragment);
                            fragmentTransaction.hide(recreationFragment);
                            fragmentTransaction.hide(workFragment);
                            fragmentTransaction.hide(demandFragment);
                            fragmentTransaction.commit();
                        }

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
        // tab during addTab does not fire it. The initial show/hide in onViewCreated covers tab 0
        // instead.
        tabLayout.addOnTabSelectedListener(listener);
    }

    public static ManagerTagFragment newInstance() {
        ManagerTagFragment fragment = new ManagerTagFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manager_tag, container, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so the flag that tab 3 checks reflects storage as of the latest
        // return to this fragment.
        isUserVip = MMKVManger.getInstance().ifUserVip();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // As in the login screen, create builds a new TrendingViewModel directly rather than one
        // stored in this fragment's ViewModelStore.
        tagViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(TrendingViewModel.class);
        // Loading starts before the observer below is attached. LiveData still hands its latest
        // value to an observer that becomes active later.
        tagViewModel.loadTags(MMKVManger.getInstance().getUserId());

        // 标签列表的LiveData按需创建
        if (tagViewModel.tagList == null) {
            tagViewModel.tagList = new MutableLiveData<>();
        }
        // Observed with the fragment as owner, not getViewLifecycleOwner, so the observer follows
        // the fragment's lifecycle rather than the view's.
        tagViewModel.tagList.observe(this, new Observer<List<Tag>>() {
            @Override
            public void onChanged(List<Tag> tags) {
                lifeTagList.clear();
                recreationTagList.clear();
                workTagList.clear();
                demandTagList.clear();
                // Routing by taglibrary_id: "5" goes to life, "6" to recreation and "7" to work,
                // and every other id goes to demand. For tags with ids 5, 7 and 9 the buckets
                // would be life, work and demand.
                for (Tag tag : tags) {
                    if ("5".equals(tag.getTaglibrary_id().toString())) {
                        lifeTagList.add(tag);
                    } else if ("6".equals(tag.getTaglibrary_id().toString())) {
                        recreationTagList.add(tag);
                    } else if ("7".equals(tag.getTaglibrary_id().toString())) {
                        workTagList.add(tag);
                    } else {
                        demandTagList.add(tag);
                    }
                }
                // Every child receives its bucket on every emission, empty buckets included.
                lifeFragment.showTags(lifeTagList);
                workFragment.showTags(workTagList);
                recreationFragment.showTags(recreationTagList);
                demandFragment.showTags(demandTagList);
            }
        });

        tabLayout = view.findViewById(R.id.tab);
        frame = view.findViewById(R.id.tag_frame);
        // Five children are added just once, tags life, work, recreation, demand and vip. The show/hide
        // calls that follow match case 0, so the initial state agrees with tab 0.
        FragmentManager manager = getChildFragmentManager();
        fragmentTransaction = manager.beginTransaction();
        // 添加fragment
        if (!lifeFragment.isAdded()) fragmentTransaction.add(R.id.tag_frame, lifeFragment, "life");
        if (!workFragment.isAdded()) fragmentTransaction.add(R.id.tag_frame, workFragment, "work");
        if (!recreationFragment.isAdded()) fragmentTransaction.add(R.id.tag_frame, recreationFragment, "recreation");
        if (!demandFragment.isAdded()) fragmentTransaction.add(R.id.tag_frame, demandFragment, "demand");
        if (!openVipFragment.isAdded()) fragmentTransaction.add(R.id.tag_frame, openVipFragment, "vip");
        // 显示第一个fragment
        fragmentTransaction.show(lifeFragment);
        // 隐藏另外几个fragment
        fragmentTransaction.hide(workFragment);
        fragmentTransaction.hide(recreationFragment);
        fragmentTransaction.hide(demandFragment);
        fragmentTransaction.hide(openVipFragment);
        // 执行事务才真正执行显示和隐藏
        fragmentTransaction.commit();

        // initTab needs tabLayout, bound above, and the five children that its listener shows and
        // hides.
        initTab();
        // listener is static on TagListFragment, so the last ManagerTagFragment view
        // created owns it. It reloads tags for the current user id.
        TagListFragment.listener = new TagListFragment.PageRefreshCallback() {
            @Override
            public void pageRefresh() {
                Log.d("TAGTAGTAG", "pageRefresh:11 ");
                // The user id is read again at refresh time rather than reusing the one from the
                // first load.
                tagViewModel.loadTags(MMKVManger.getInstance().getUserId());
            }
        };

    }

}

/*
 * Switches between an outbox and an inbox inside ly_tabcontent using a two-tab TabLayout.
 * onViewCreated adds the outbox as the default child, then initTabLayout labels the tabs. It also
 * installs a listener that removes one box and adds the other on each selection. Transactions go
 * through the host activity's support FragmentManager, not a child manager, and the two box
 * fragments are created once with this fragment.
 */
package com.torleria.qianqian.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torleria.qianqian.R;
import com.google.android.material.tabs.TabLayout;

import app.ui.message.InboxFragment;
import app.ui.message.OutboxFragment;

/**
 * 消息界面的碎片类，这里引入InboxFragment和OutboxFragment
 */


public class MessageFragment extends BaseFragment {

    public TabLayout tabLayout;/*收件箱 or 发件箱*/

    public OutboxFragment outBoxFragment = new OutboxFragment();/*发件箱*/
    public InboxFragment inboxFragment = new InboxFragment();/*收件箱*/

    /**
     * Tab 0 is the outbox and tab 1 the inbox, which matches the outbox being the default child
     * added in onViewCreated.
     */
    private void initTabLayout() {

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.getTabAt(0).setText("发件箱");
        tabLayout.getTabAt(1).setText("收件箱");
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#AC85FA"));
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Each case passes the other box to remove and adds the selected box to ly_tabcontent.
                switch (position) {
                    case 0:
                        // getActivity() supplies the manager, so the boxes are attached at
                        // activity level even though their container belongs to this fragment's
                        // layout.
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = manager.beginTransaction();
                        fragmentTransaction.remove(inboxFragment);
                        fragmentTransaction.add(R.id.ly_tabcontent, outBoxFragment);
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        FragmentManager manager1 = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction1 = manager1.beginTransaction();
                        fragmentTransaction1.remove(outBoxFragment);
                        fragmentTransaction1.add(R.id.ly_tabcontent, inboxFragment);
                        fragmentTransaction1.commit();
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
        tabLayout.addOnTabSelectedListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // tabLayout must be bound before initTabLayout, which uses it straight away.
        tabLayout = view.findViewById(R.id.fg_tablayout);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // 添加默认的fragment
        fragmentTransaction.add(R.id.ly_tabcontent, outBoxFragment);
        // 提交事务
        fragmentTransaction.commit();

        // Tabs and the listener are set up after the default outbox is committed. The listener is
        // attached last, so the automatic selection of the first tab does not add the outbox a
        // second time.
        initTabLayout();
    }
}

package com.torleria.qianqian.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.o.a.a_2;
import b.o.a.j;
import b.o.a.q;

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
     * Tab 0 is labelled 发件箱 and tab 1 收件箱. The switch below relies on that order.
     */
    private void initTabLayout() {

        tabLayout.a(tabLayout.h(), tabLayout.a_5.isEmpty());
        tabLayout.a(tabLayout.h(), tabLayout.a_5.isEmpty());
        tabLayout.g(0).c("发件箱");
        tabLayout.g(1).c("收件箱");
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#AC85FA"));
        TabLayout.d_2 listener = new TabLayout.d_2() {
            @Override
            public void onTabSelected(TabLayout.g_2 tab) {
                int position = tab.d;
                // Each case passes the other box to j and adds the selected box to ly_tabcontent.
                switch (position) {
                    case 0:
                        j manager = (j) getActivity().m();
                        q fragmentTransaction = new a_2(manager);
                        fragmentTransaction.j(inboxFragment);
                        fragmentTransaction.b(R.id.ly_tabcontent, outBoxFragment);
                        fragmentTransaction.d();
                        break;
                    case 1:
                        j manager1 = (j) getActivity().m();
                        q fragmentTransaction1 = new a_2(manager1);
                        fragmentTransaction1.j(outBoxFragment);
                        fragmentTransaction1.b(R.id.ly_tabcontent, inboxFragment);
                        fragmentTransaction1.d();
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.g_2 tab) {

            }

            @Override
            public void onTabReselected(TabLayout.g_2 tab) {

            }
        };
        if (!tabLayout.F.contains(listener)) {
            tabLayout.F.add(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.fg_tablayout);
        j manager = (j) getActivity().m();
        q fragmentTransaction = new a_2(manager);
        // 添加默认的fragment
        fragmentTransaction.b(R.id.ly_tabcontent, outBoxFragment);
        // 提交事务
        fragmentTransaction.d();

        // This must run after tabLayout is looked up above.
        initTabLayout();
    }
}

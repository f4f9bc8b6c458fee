/*
 * Shows the signed-in user's profile page and routes each of its entries to another screen.
 * onViewCreated binds the views, wires the click targets, fills the region from LocationUtils, and
 * picks the business entry's target once a Business value arrives. onResume then shows the user
 * cached in MMKV at once and asks AuthViewModel for the current user; each loaded user is written
 * to the shared field user and rendered again by setUserInfo. The quit entry ends the session and
 * closes the host activity.
 */
package com.torleria.qianqian.fragment;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.activity.BusinessShopActivity;
import com.torleria.qianqian.activity.BusinessWindowActivity;
import com.torleria.qianqian.activity.CashOutActivity;
import com.torleria.qianqian.activity.LoginActivity;
import com.torleria.qianqian.activity.MemberCenterActivity;
import com.torleria.qianqian.activity.MyCollectionActivity;
import com.torleria.qianqian.activity.MyWalletActivity;
import com.torleria.qianqian.activity.TagManagerActivity;
import com.torleria.qianqian.data.bean.Business;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.fragment.my.OursActivity;
import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.torleria.qianqian.fragment.my.PlatFormActivity;
import com.torleria.qianqian.utils.CircleImageView;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.LocationUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.web_socket.WebSocketService;

import com.bumptech.glide.Glide;
import app.viewmodel.AuthViewModel;
import app.viewmodel.BusinessViewModel;

import io.rong.imlib.RongIMClient;

public class MyFragment extends BaseFragment {
    /**
     * Starts as an empty User so setUserInfo can run before any stored or loaded user exists. It
     * is replaced by the cached copy or by each value the view model emits.
     */
    public User user = new User();
    public ConstraintLayout collection;
    public LinearLayout  myWallet, outMoney;
    public ConstraintLayout tagManager,platformAuthentication,memberCenter,aboutUs,userInfo,businessShop;
    public TextView quit;
    public CircleImageView headPhoto;
    public TextView name,sex,age,balance,city,waitForDo;
    public Button openVip;
    public AuthViewModel userViewModel;
    public BusinessViewModel businessViewModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_fragment, container, false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // AndroidViewModelFactory.create builds a new AuthViewModel on every resume instead of
        // taking one from a ViewModelStore, and the fragment is the lifecycle owner of its
        // observer.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(AuthViewModel.class);
        userViewModel.loadCurrentUser();
        userViewModel.getUserInfo().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User loadedUser) {
                user = loadedUser;
                setUserInfo();
            }
        });
        // The MMKV copy is parsed and shown straight away, so the page is filled without waiting
        // for loadCurrentUser. When the loaded user comes through the observer, it replaces this
        // copy and is rendered again.
        String userNow = MMKVManger.getInstance().getUserInfo();
        if(userNow != null){
            user = GSONUtils.getFromType(userNow, User.class);
        }
        setUserInfo();
    }
    /**
     * Copies fields of user into views bound in onViewCreated, which runs before onResume in the
     * fragment lifecycle. A null nickname or sex falls back to placeholder text.
     */
    private void setUserInfo() {
        // State "1" marks a VIP: the avatar gets its VIP look and the open-VIP button is hidden.
        if ("1".equals(user.getState())) {
            headPhoto.ifVip(true);
            openVip.setVisibility(View.GONE);
        }
        if(user.getImage() != null){
            Glide.with(this).load(user.getImage()).into(headPhoto);
        }
        if (user.getNickname() == null) {
            name.setText("未命名");
        } else {
            name.setText(user.getNickname());
        }
        if (user.getSex() == null) {
            sex.setText("未知");
        } else {
            sex.setText(user.getSex());
        }
        age.setText(String.valueOf(user.getAge()));
        // A zero balance is written as "0两", because concatenating the double would give "0.0两".
        // Any other value uses Double's string form, so 12.5 shows "12.5两".
        if (user.getBalance() == 0.0) {
            balance.setText("0两");
        } else {
            balance.setText(user.getBalance() + "两");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tagManager=view.findViewById(R.id.tag_manager);
        outMoney =view.findViewById(R.id.out_money);
        platformAuthentication=view.findViewById(R.id.platform_authentication);
        memberCenter=view.findViewById(R.id.member_center);
        aboutUs=view.findViewById(R.id.about_us);
        quit=view.findViewById(R.id.quit);
        myWallet =view.findViewById(R.id.my_wallet);
        openVip=view.findViewById(R.id.open_vip_btn);
        userInfo=view.findViewById(R.id.user_info);
        businessShop=view.findViewById(R.id.business);
        headPhoto = view.findViewById(R.id.head_photo);
        name = view.findViewById(R.id.my_name);
        sex = view.findViewById(R.id.my_sex);
        age = view.findViewById(R.id.my_age);
        // The balance text lives in the view with id nearby, and the region text in nearby_city.
        balance = view.findViewById(R.id.nearby);
        city = view.findViewById(R.id.nearby_city);
        waitForDo = view.findViewById(R.id.wait_for_do);
        collection = view.findViewById(R.id.collect);
        collection.setOnClickListener(view1 -> {
            startActivity(new Intent(getActivity(), MyCollectionActivity.class));
        });
        openVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), MemberCenterActivity.class);
                startActivity(intent);
            }
        });
        userInfo.setOnClickListener(view1 ->{
            startActivity(new Intent(getActivity(), PersonalActivity.class));
        });
        myWallet.setOnClickListener(view1 ->{
            startActivity(new Intent(getActivity(), MyWalletActivity.class));
        });
        outMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), CashOutActivity.class);
                startActivity(intent);
            }
        });
        tagManager.setOnClickListener(view1 ->{
            startActivity(new Intent(getContext(), TagManagerActivity.class));
        });
        platformAuthentication.setOnClickListener(view1 ->{
            startActivity(new Intent(getContext(), PlatFormActivity.class));
        });
        memberCenter.setOnClickListener(view1 ->{
            startActivity(new Intent(getActivity(), MemberCenterActivity.class));
        });
        aboutUs.setOnClickListener(view1 ->{
            startActivity(new Intent(getActivity(), OursActivity.class));
        });
        // Stored user info and the RongYun token are cleared before LoginActivity starts. The IM
        // connection and the websocket service are then closed and the host activity finished, so Back cannot return here.
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MMKVManger.getInstance().clearUserInfo();
                MMKVManger.getInstance().removeRongYUnToken();                //说我需要登陆
                startActivity(new Intent(getActivity(), LoginActivity.class));
                RongIMClient.getInstance().logout();
                getActivity().stopService(new Intent(getActivity(), WebSocketService.class));
                getActivity().finish();
            }
        });
        // The region is read once, when the view is created. It is shown as the admin area and the
        // locality joined by "|", and when no address is found the unknown-region text is shown
        // instead.
        Address address = LocationUtils.getLocation(getContext());
        if (address != null) {
            city.setText(address.getAdminArea() + "|" + address.getLocality());
        } else {
            city.setText("地区：未知");
        }
        // Business data is requested for the user id stored in MMKV. toString is called on that id
        // directly, so getUserId must not return null here.
        businessViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(BusinessViewModel.class);
        businessViewModel.loadBusiness(MMKVManger.getInstance().getUserId().toString());
        businessViewModel.getBusiness().observe(this, new Observer<Business>() {
            @Override
            public void onChanged(Business business) {
                // Only when annualFee and merchant are both 1 does the entry open
                // BusinessWindowActivity. Any other pair, such as merchant 1 with annualFee 0,
                // opens BusinessShopActivity. Each emission replaces the previous listener, and
                // until the first one arrives the entry has no listener set here.
                if (business.getAnnualFee() == 1 && business.getMerchant() == 1) {
                    businessShop.setOnClickListener(view1 -> {
                        Intent intent = new Intent(getActivity(), BusinessWindowActivity.class);
                        startActivity(intent);
                    });
                } else {
                    businessShop.setOnClickListener(view1 -> {
                        Intent intent = new Intent(getActivity(), BusinessShopActivity.class);
                        startActivity(intent);
                    });
                }
            }
        });
    }
}

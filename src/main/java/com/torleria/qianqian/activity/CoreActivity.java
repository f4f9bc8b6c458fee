/*
 * Hosts the main screen with four tabs, asks for location, keyguard, wake-lock and vibrate
 * permissions, and starts the messaging layer. The bottom bar swaps the four tab fragments in and
 * out of one container. Messaging depends on FlagViewModel.flag. With no cached RongIM token, a
 * certificate request is enqueued whose RongYunTokenObserver posts to flag; with a cached token,
 * flag is set to true directly. On true the observer connects RongIMClient with the stored token
 * and starts WebSocketService; on false it shows a toast.
 */
package com.torleria.qianqian.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.EmptyConnectCallback;
import app.net.callback.RongYunTokenObserver;
import app.network.RetrofitClient;
import app.viewmodel.FlagViewModel;
import app.network.ApiService;

import com.torleria.qianqian.R;
import com.torleria.qianqian.fragment.FindFragment;
import com.torleria.qianqian.fragment.HomePageFragment;
import com.torleria.qianqian.fragment.MessageFragment;
import com.torleria.qianqian.fragment.MyFragment;
import com.torleria.qianqian.fragment.UsePermissionFragment;
import com.torleria.qianqian.utils.BottomBar;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;
import com.torleria.qianqian.web_socket.WebSocketService;

import io.rong.imlib.RongIMClient;

public class CoreActivity extends ActivityStackBaseActivity {

    public FlagViewModel viewModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core);
        BottomBar bottomBar = findViewById(R.id.bottom_bar);
        // The order of the addItem calls fixes the tab indexes 0 to 3, which select(3) below
        // relies on.
        bottomBar.setContainer(R.id.fl_container)
                .setTitleBeforeAndAfterColor("#000000", "#ac85fa")
                .addItem(HomePageFragment.class, "首页",
                        R.drawable.home_normal_48px, R.drawable.home_check_48px)
                .addItem(FindFragment.class, "发现",
                        R.drawable.find_normal_48px, R.drawable.find_check_48px)
                .addItem(MessageFragment.class, "消息",
                        R.drawable.message_normal_48px, R.drawable.message_check_48px)
                .addItem(MyFragment.class, "我的",
                        R.drawable.my_normal_48px, R.drawable.my_check_48px)
                .build();
        // The back buttons of the "me" screens send flagid 4: open the "me" tab.
        if (getIntent().getIntExtra("flagid", 0) == 4) bottomBar.select(3);

        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(FlagViewModel.class);

        // commitNow attaches the fragment immediately, so isAdded is true right after and the
        // listener is set before the request is made.
        UsePermissionFragment permissionFragment = new UsePermissionFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.add(0, permissionFragment, "PERMISSIOON");
        fragmentTransaction.commitNow();

        if(permissionFragment.isAdded()){
            permissionFragment.setListener(new UsePermissionFragment.PermissionGet() {
                @Override
                public void isOk(boolean granted) {
                    // Only a denial is reported; a grant needs no action here.
                    if(!granted){
                        ToastUtils.showToast(CoreActivity.this,"您已拒绝权限，该功能无法使用");
                    }
                }
            });
            permissionFragment.requestPermission(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.DISABLE_KEYGUARD,Manifest.permission.WAKE_LOCK,
                    Manifest.permission.VIBRATE});
        }



        // The observer reads the token again from MMKV when it connects, rather than using this
        // local value.
        String rongYunToken = MMKVManger.getInstance().getRongYunToken();

        if(rongYunToken==null){
            Long userId = MMKVManger.getInstance().getUserId();
            if (viewModel.flag == null) {
                viewModel.flag = new MutableLiveData<>();
            }
            MutableLiveData<Boolean> initData = viewModel.flag;
            // The request is enqueued before the observer is registered. This order works because
            // LiveData hands its latest value to an observer when it is added.
            RetrofitClient.getInstance().create(ApiService.class).getRongYunCertificate(userId).enqueue(new RongYunTokenObserver(initData));
        }
        if (viewModel.flag == null) {
            viewModel.flag = new MutableLiveData<>();
        }
        // In this anonymous Observer, "this" refers to the Observer, not the activity, so
        // EmptyConnectCallback receives the Observer.
        viewModel.flag.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {

                Boolean aBoolean = (Boolean) o;
                if(aBoolean){
                    //如果执行缓存数据结果为有，则执行连接操作
                    RongIMClient.connect(MMKVManger.getInstance().getRongYunToken(), new EmptyConnectCallback(this));
                    // Runs each time flag turns true. Calling startService on a running service
                    // only delivers another start command.
                    startService(new Intent(CoreActivity.this, WebSocketService.class));

                }else{
                    //如果为没有，则执行以下操作
                    ToastUtils.showToast(CoreActivity.this,"消息系统初始化失败，请退出登录重试");
                }
            }
        });
        // A cached token connects through the same observer.
        if(rongYunToken!=null){
            // setValue stores true at once. LiveData delivers it only when the activity reaches
            // the started state, so the connect happens after onCreate returns.
            viewModel.flag.setValue(true);
        }


    }
}

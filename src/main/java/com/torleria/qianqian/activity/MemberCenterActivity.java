/*
 * Shows the user's membership state and lets them choose a plan and pay for it through Alipay or
 * WeChat. Tapping a plan card highlights it and sets selectedLevel to 1, 2 or 3, and the pay
 * button opens a bottom popup whose buttons are handled by listener objects given this activity.
 * Order data arrives through two AccountViewModel LiveData streams. An Alipay order string goes to
 * payAlipay, which pays on a worker thread and reports to the static paymentHandler, and a WeChat
 * JSON string goes to payWechat. On every resume the stored user is reloaded and the member record
 * is fetched into authViewModel.member, whose observer fills the header and chooses between
 * purchase and renew views.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import androidx.lifecycle.ViewModelProvider;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import app.util.text.StringHelper;
import com.torleria.qianqian.data.bean.Member;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.CircleImageView;
import com.torleria.qianqian.utils.Constant;
import com.torleria.qianqian.utils.DateTimeUtils;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.MyDialog;
import com.torleria.qianqian.utils.MyPopupWindow;
import com.torleria.qianqian.utils.ToastUtils;

import app.net.callback.MemberCallback;
import app.viewmodel.AccountViewModel;
import app.viewmodel.AuthViewModel;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.MemberPurchaseListener;
import app.im.callback.MemberSubscribeListener;
import app.im.callback.PopupDismissListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.torleria.qianqian.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCenterActivity extends ActivityStackBaseActivity {

    public ConstraintLayout levelOneLayout;
    public ConstraintLayout levelTwoLayout;
    public ConstraintLayout levelThreeLayout;
    public Button paymentButton;
    /**
     * Stays 0 until a plan card is tapped; the plan handlers set 1, 2 or 3.
     */
    public int selectedLevel = 0;
    public ConstraintLayout purchaseLayout;
    public CircleImageView circleImageView;
    public TextView nicknameTextView;
    public TextView membershipEndDate;
    public AccountViewModel accountViewModel;
    public MyDialog memberDialog;
    public AuthViewModel authViewModel;
    public TextView renewTextView;
    public Member memberInfo;
    public ImageView backButton;
    public Double priceBasic = 20.0;
    public Double pricePremium = 58.0;
    public Double priceLifetime = 199.0;
    public User userInfo;
    public ConstraintLayout renewLayout;

    public static void payAlipay(MemberCenterActivity activity, String orderInfo) {
        // Runs the Alipay payment on a worker thread and posts the result to paymentHandler
        Runnable runnable = () -> {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow returns a result, which is why it runs on
                // its own thread instead of the main one.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                // what is set to 1, but paymentHandler does not branch on it; the result map
                // travels in obj.
                msg.what = 1;
                msg.obj = result;
                paymentHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(runnable);
        payThread.start();
    }

    /**
     * Bound to the main looper, so result handling runs on the UI thread even though the message
     * comes from the payment thread. Being static, it keeps no reference to any one activity.
     */
    public static Handler paymentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            Map<String, String> result = (Map<String, String>) msg.obj;
            String resultStatus = null;
            if (result != null) {
                // Only the resultStatus entry is kept past the loop. resultStatus stays null when
                // the map is null or lacks that key.
                for (String key : result.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = result.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        String resultInfo = result.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        String memo = result.get(key);
                    }
                }
            }
            if ("9000".equals(resultStatus)) {

            }
        }
    };

    public static void payWechat(MemberCenterActivity activity, String orderInfo) {
        final String APP_ID = Constant.WX_APP_ID;

        // The API object is built with the app id from Constant, while the request's appId comes
        // from the server JSON.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        PayReq request = new PayReq();
        try {
            // getString throws JSONException for a missing key as well as for malformed text, so
            // all seven fields must be present. On any failure the user gets a toast and no
            // request is sent.
            JSONObject json = new JSONObject(orderInfo);

            request.appId = json.getString("appid");
            request.partnerId = json.getString("partnerid");
            request.prepayId = json.getString("prepayid");
            request.nonceStr = json.getString("noncestr");
            request.timeStamp = json.getString("timestamp");
            request.packageValue = json.getString("package");
            request.sign = json.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "数据解析错误，请稍后重试");
            return;
        }

        api.sendReq(request);
    }

    public void showPaymentPopup(View view) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_pay, null);
        MyPopupWindow popupWindow = new MyPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PayPopupAnimation);
        // The popup is shown at the bottom of paymentButton's window. Being focusable and
        // outside-touchable, it closes when the user taps outside it.
        popupWindow.showAtLocation(paymentButton, Gravity.BOTTOM, 0, 0);

        TextView alipayButton = popupView.findViewById(R.id.alipay);
        TextView wechatPayButton = popupView.findViewById(R.id.wechat_pay);
        TextView closeButton = popupView.findViewById(R.id.close_button);
        alipayButton.setOnClickListener(new MemberPurchaseListener(this, popupWindow));
        wechatPayButton.setOnClickListener(new MemberSubscribeListener(this, popupWindow));

        closeButton.setOnClickListener(new PopupDismissListener(this, popupWindow));
    }

    public void showMembershipDialog(View view) {
        // Only a user whose state is "1" gets the details dialog. It reads memberInfo, so until the
        // member data from onResume has arrived with a member, nothing opens.
        if (userInfo.getState().equals("1") && memberInfo != null) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_member, null);
            ImageView closeButton = dialogView.findViewById(R.id.close_button);
            // These lambdas read the memberDialog field when tapped, and by then it holds the
            // dialog created below. Each call builds a fresh dialog and reassigns the field.
            closeButton.setOnClickListener(v -> memberDialog.dismiss());

            TextView orderRecordButton = dialogView.findViewById(R.id.order_record);
            orderRecordButton.setOnClickListener(v -> {
                Intent intent = new Intent(this, PersonBillActivity.class);
                startActivity(intent);
                memberDialog.dismiss();
            });

            TextView timeTextView = dialogView.findViewById(R.id.time);
            // The label is followed by the opening time and the deadline, each converted from a
            // long by fromLongToDottedDate and joined by a hyphen.
            timeTextView.setText(StringHelper.newBuilder("有效期：").append(DateTimeUtils.fromLongToDottedDate(memberInfo.getOpeningTime())).append("-").append(DateTimeUtils.fromLongToDottedDate(memberInfo.getDeadline())).toString());

            memberDialog = new MyDialog(this, 0, 0, dialogView, R.style.MemberDialog);
            memberDialog.setCancelable(true);
            memberDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);

        levelOneLayout = findViewById(R.id.level_one);
        levelTwoLayout = findViewById(R.id.level_two);
        levelThreeLayout = findViewById(R.id.level_three);
        paymentButton = findViewById(R.id.payment_button);
        purchaseLayout = findViewById(R.id.purchase_layout);

        circleImageView = findViewById(R.id.member_avatar);
        nicknameTextView = findViewById(R.id.member_nickname);
        membershipEndDate = findViewById(R.id.member_end_date);
        renewTextView = findViewById(R.id.renew_text);
        renewLayout = findViewById(R.id.renew_layout);

        // Both view models come straight from the factory, so they are new instances for this
        // activity, not ones kept by a ViewModelProvider.
        accountViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(AccountViewModel.class);
        authViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(AuthViewModel.class);
        // Each new order string starts an Alipay payment at once.
        accountViewModel.getAlipayOrder().observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                String orderInfo = (String) data;
                payAlipay(MemberCenterActivity.this, orderInfo);
            }
        });

        levelOneLayout.setOnClickListener(v -> {
            levelThreeLayout.setBackgroundResource(R.drawable.plan_normal);
            levelOneLayout.setBackgroundResource(R.drawable.plan_selected);
            levelTwoLayout.setBackgroundResource(R.drawable.plan_normal);
            selectedLevel = 1;
        });

        levelTwoLayout.setOnClickListener(v -> {
            levelThreeLayout.setBackgroundResource(R.drawable.plan_normal);
            levelOneLayout.setBackgroundResource(R.drawable.plan_normal);
            levelTwoLayout.setBackgroundResource(R.drawable.plan_selected);
            selectedLevel = 2;
        });

        levelThreeLayout.setOnClickListener(v -> {
            levelThreeLayout.setBackgroundResource(R.drawable.plan_selected);
            levelOneLayout.setBackgroundResource(R.drawable.plan_normal);
            levelTwoLayout.setBackgroundResource(R.drawable.plan_normal);
            selectedLevel = 3;
        });

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, CoreActivity.class);
            startActivity(intent);
            finish();
        });

        // The popup opens even while selectedLevel is still 0.
        paymentButton.setOnClickListener(this::showPaymentPopup);

        accountViewModel.getWechatPayInfo().observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                String orderInfo = (String) data;
                payWechat(MemberCenterActivity.this, orderInfo);
            }
        });

        renewTextView.setOnClickListener(v -> {
            Intent intent = new Intent(this, VipRenewActivity.class);
            startActivity(intent);
        });

        renewLayout.setOnClickListener(this::showMembershipDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If nothing is stored, userInfo keeps its earlier value, which is null on the first
        // resume.
        String userString = MMKVManger.getInstance().getUserInfo();
        if (userString != null) {
            userInfo = GSONUtils.getFromType(userString, User.class);
        }

        String userId = StringHelper.getUserIdString();
        if (authViewModel.member == null) {
            authViewModel.member = new MutableLiveData<>();
        }
        MutableLiveData<Member> memberData = authViewModel.member;
        // Retrofit delivers the response asynchronously on the main thread, so the observer
        // registered below is in place before the response is handled.
        RetrofitClient.instance.create(ApiService.class).getMemberIosAndAndroid(userId).enqueue(new MemberCallback(memberData));

        if (authViewModel.member == null) {
            authViewModel.member = new MutableLiveData<>();
        }
        // The observer of the previous resume is removed, so each update runs once.
        authViewModel.member.removeObservers(this);
        authViewModel.member.observe(this, new Observer() {
            @Override
            public void onChanged(Object member) {
                // memberInfo is set even when the value is null, which keeps showMembershipDialog
                // from opening until a member arrives.
                memberInfo = (Member) member;
                Glide.with(MemberCenterActivity.this)
                        .load(userInfo.getImage())
                        .into(circleImageView);
                nicknameTextView.setText(userInfo.getNickname());
                if (memberInfo != null) {
                    // A non-null member with any state other than "0" shows the VIP badge, the
                    // deadline with a suffix, and the renew link in place of the purchase block. A
                    // state of "0" changes none of these views, while a null member hides renew
                    // and shows the pay button.
                    if (!"0".equals(memberInfo.getState())) {
                        circleImageView.ifVip(true);
                        membershipEndDate.setText(DateTimeUtils.fromLongToDottedDate(memberInfo.getDeadline()) + "到期");
                        purchaseLayout.setVisibility(View.GONE);
                        renewTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    renewTextView.setVisibility(View.GONE);
                    paymentButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}

/*
 * Takes a recharge amount and a payment method, asks the server for payment parameters, and hands
 * them to the Alipay or WeChat SDK. Tapping submit enqueues a Retrofit call whose callback is
 * given the view model's alipayArg or wechatArg LiveData. Observers registered in onCreate react
 * to each value by calling payWithAlipay or payWithWeChat. payMode, switched by the two mode
 * icons, picks which path submit takes.
 */
package com.torleria.qianqian.activity;

import androidx.core.content.res.ResourcesCompat;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.utils.Constant;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.MoneyInputFilter;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.AlipayPayRunnable;
import app.net.callback.PayInfoObserver;
import app.net.callback.PaymentSuccessObserver;
import app.viewmodel.AccountViewModel;
import app.network.ApiService;
import app.network.RetrofitClient;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends ActivityStackBaseActivity {
    public EditText amountInput;
    public ImageView clearButton;
    public ImageView backView;
    public ImageView balanceModeView;
    public ImageView wechatModeView;
    public Button submitButton;

    /**
     * This main-thread handler only logs the obj of whatever message is posted to it. Nothing in
     * this class sends messages to it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("TAGTAGTAG", "handleMessage: " + msg.obj);
        }
    };

    public AccountViewModel viewModel;
    /**
     * Selects the payment path: 0 sends the amount through the Alipay request and 1 through the
     * WeChat request. The constructor starts it at 0, the mode the balance_mode icon marks as
     * checked.
     */
    public int payMode;

    public RechargeActivity() {
        payMode = 0;
    }

    /**
     * Each call runs the Alipay runnable on a new thread, which keeps that work off the main
     * thread the LiveData observer calls from.
     */
    public static void payWithAlipay(RechargeActivity activity, String arg) {
        Runnable runnable = new AlipayPayRunnable(activity, arg);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Copies seven fields from the server's JSON into a WeChat PayReq and sends it through an API
     * object created for Constant.WX_APP_ID. getString throws when a key is missing. Any absent
     * field therefore shows a parse-error toast and returns before sendReq, so a partly filled
     * request is never sent.
     */
    public static void payWithWeChat(RechargeActivity activity, String arg) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.WX_APP_ID);
        PayReq request = new PayReq();
        try {
            JSONObject jsonObject = new JSONObject(arg);
            request.appId = jsonObject.getString("appid");
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            request.nonceStr = jsonObject.getString("noncestr");
            request.timeStamp = jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("package");
            request.sign = jsonObject.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "数据解析错误，请稍后重试");
            return;
        }
        api.sendReq(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        amountInput = findViewById(R.id.user_input);
        submitButton = findViewById(R.id.submit_money);
        clearButton = findViewById(R.id.delete);
        balanceModeView = findViewById(R.id.balance_mode);
        wechatModeView = findViewById(R.id.wechat_mode);
        amountInput.setFilters(new InputFilter[]{new MoneyInputFilter()});
        backView = findViewById(R.id.back_core);
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(AccountViewModel.class);
        // The LiveData fields may still be null, so each is created before it is observed. Submit
        // checks again before passing the same instance to its callback, which is how server
        // responses reach these observers.
        if (viewModel.alipayArg == null) {
            viewModel.alipayArg = new MutableLiveData<>();
        }
        viewModel.alipayArg.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                String message = (String) o;
                payWithAlipay(RechargeActivity.this, message);
            }
        });
        if (viewModel.wechatArg == null) {
            viewModel.wechatArg = new MutableLiveData<>();
        }
        viewModel.wechatArg.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                String arg = (String) o;
                payWithWeChat(RechargeActivity.this, arg);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RechargeActivity.this, MyWalletActivity.class));
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length check keeps Double.valueOf from being called on empty text, which
                // would throw NumberFormatException.
                if (amountInput.getText() != null && amountInput.getText().length() > 0) {
                    if (payMode == 0) {
                        // 支付宝
                        AccountViewModel model = viewModel;
                        Long userId = MMKVManger.getInstance().getUserId();
                        // The amount is parsed from the field text, so "12.50" becomes 12.5. It is
                        // sent with the stored user id through zfbBalance, and the view model's
                        // application goes to the callback along with alipayArg.
                        Double amount = Double.valueOf(amountInput.getText().toString());
                        if (model.alipayArg == null) {
                            model.alipayArg = new MutableLiveData<>();
                        }
                        MutableLiveData<String> alipayArg = model.alipayArg;
                        Application application = model.getApplication();
                        RetrofitClient.instance.create(ApiService.class).zfbBalance(userId, amount)
                                .enqueue(new PaymentSuccessObserver(alipayArg, application));
                    } else {
                        // 微信
                        AccountViewModel model = viewModel;
                        Long userId = MMKVManger.getInstance().getUserId();
                        // This follows the same flow as the first branch, but goes through
                        // wxBalance with a PayInfoObserver feeding wechatArg, whose observer calls
                        // payWithWeChat.
                        Double amount = Double.valueOf(amountInput.getText().toString());
                        if (model.wechatArg == null) {
                            model.wechatArg = new MutableLiveData<>();
                        }
                        MutableLiveData<String> wechatArg = model.wechatArg;
                        Application application = model.getApplication();
                        RetrofitClient.instance.create(ApiService.class).wxBalance(userId, amount)
                                .enqueue(new PayInfoObserver(wechatArg, application));
                    }
                } else {
                    ToastUtils.showToast(RechargeActivity.this, "充值金额不能为空");
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountInput.setText("");
            }
        });
        balanceModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the icon that is already selected does nothing. Otherwise the two
                // backgrounds swap between check and circle and payMode changes with them, so the
                // icons and payMode stay in step.
                if (payMode != 0) {
                    balanceModeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.check, null));
                    wechatModeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.circle, null));
                    payMode = 0;
                }
            }
        });
        wechatModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payMode != 1) {
                    balanceModeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.circle, null));
                    wechatModeView.setBackground(ResourcesCompat.getDrawable(getResources(), R.mipmap.check, null));
                    payMode = 1;
                }
            }
        });
    }
}

/*
 * Lets the user renew a membership by picking a plan (month, quarter or year) with three check
 * boxes and a payment channel with two option images, then paying. The pay button gets the plan
 * from getSelectedPrice, which also sets payType. It then asks AccountViewModel for either an
 * Alipay order or WeChat pay data, depending on selectedOption. The view model's two LiveData
 * results start the payment clients: WeChat data is parsed into a PayReq and sent through the
 * WeChat API, and the Alipay order is paid on a worker thread whose result comes back through the
 * static payHandler on the main looper.
 */
package com.torleria.qianqian.activity;

import androidx.core.content.res.ResourcesCompat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alipay.sdk.app.PayTask;
import com.torleria.qianqian.R;
import com.torleria.qianqian.utils.Constant;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.viewmodel.AccountViewModel;

import java.util.Map;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class VipRenewActivity extends ActivityStackBaseActivity {
    public ImageView backButton;
    public Button payButton;
    public ImageView firstOption, secondOption;
    /**
     * 0 sends the payment through Alipay and 1 through WeChat; the first option image sets 0 and
     * the second sets 1.
     */
    public int selectedOption = 0;

    /**
     * Price of each plan. getSelectedPrice returns one of them; for example, a checked quarter box
     * gives 58.0 and payType "2".
     */
    public Double monthlyPrice = 20.0;
    public Double quarterlyPrice = 58.0;
    public Double yearlyPrice = 199.0;
    /**
     * Plan code sent with a payment: "1" for month, "2" for quarter and "3" for year, as set by
     * getSelectedPrice. It holds "1" until a payment is first started.
     */
    public String payType = "1";

    public AccountViewModel payViewModel;
    public CheckBox yearCheck,quarterCheck,monthCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_renew);
        backButton = findViewById(R.id.back_button);
        firstOption = findViewById(R.id.first_option);
        secondOption = findViewById(R.id.second_option);
        yearCheck = findViewById(R.id.year_check_box);
        quarterCheck = findViewById(R.id.quarter_check_box);
        monthCheck = findViewById(R.id.month_check_box);
        payButton = findViewById(R.id.pay_button);
        payViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(AccountViewModel.class);

        // Opens MemberCenterActivity without finishing this screen.
        backButton.setOnClickListener(view -> {
            Intent intent = new Intent(this, MemberCenterActivity.class);
            startActivity(intent);
        });

        firstOption.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // A click on the already selected option is ignored; otherwise the two backgrounds
                // swap and selectedOption records the choice.
                if(selectedOption != 0){
                    firstOption.setBackground(ResourcesCompat.getDrawable(getResources(),R.mipmap.option_on,null)
                    );
                    secondOption.setBackground(ResourcesCompat.getDrawable(getResources(),R.mipmap.option_off,null)
                    );
                    selectedOption = 0;
                }
            }
        });

        secondOption.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(selectedOption != 1){
                    firstOption.setBackground(ResourcesCompat.getDrawable(getResources(),R.mipmap.option_off,null)
                    );
                    secondOption.setBackground(ResourcesCompat.getDrawable(getResources(),R.mipmap.option_on,null)
                    );
                    selectedOption = 1;
                }
            }
        });

        payButton.setOnClickListener(v->{
            // getSelectedPrice 会同时更新 payType
            Double price = getSelectedPrice();
            // Option 0 sends payMemberByAlipay and option 1 sends payMemberByWechat, both carrying the
            // payType set just above.
            if(selectedOption == 0){
                payViewModel.payMemberByAlipay(MMKVManger.getInstance().getUserId(),
                        payType, price);
            }else{
                payViewModel.payMemberByWechat(MMKVManger.getInstance().getUserId(),
                        payType, price);
            }
        });

        // A getWechatPayInfo result goes to WeChat; a getAlipayOrder result goes to Alipay.
        payViewModel.getWechatPayInfo().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Each new value is cast to String and handed to launchWechatPay, which parses it
                // as JSON.
                String payInfo = (String) o;
                launchWechatPay(VipRenewActivity.this,payInfo);
            }
        });

        payViewModel.getAlipayOrder().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Each new order string starts an Alipay payment on a separate thread.
                String payInfo = (String) o;
                startAlipayPay(VipRenewActivity.this,payInfo);
            }
        });

        monthCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Together, the three box listeners allow at most one checked box, and they refuse
                // to clear the only checked box. For example, tapping a checked month box while
                // the other two are clear fires this listener with false, which checks month
                // again; that fires this listener with true, which clears the other two boxes
                // again.
                if(isChecked){
                    yearCheck.setChecked(false);
                    quarterCheck.setChecked(false);
                }else{
                    if(!yearCheck.isChecked() && !quarterCheck.isChecked()){
                        monthCheck.setChecked(true);
                    }
                }
            }
        });

        quarterCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    yearCheck.setChecked(false);
                    monthCheck.setChecked(false);
                }else{
                    if(!yearCheck.isChecked() && !monthCheck.isChecked()){
                        quarterCheck.setChecked(true);
                    }
                }
            }
        });

        yearCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    monthCheck.setChecked(false);
                    quarterCheck.setChecked(false);
                }else{
                    if(!quarterCheck.isChecked() && !monthCheck.isChecked()){
                        yearCheck.setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Checks month, then quarter, then year, and sets payType to match the first checked box. If
     * no box is checked, it returns monthlyPrice and leaves payType unchanged.
     */
    public final Double getSelectedPrice() {
        if(monthCheck.isChecked()){
            payType = "1";
            return monthlyPrice;
        }else if(quarterCheck.isChecked()){
            payType = "2";
            return quarterlyPrice;
        }else if(yearCheck.isChecked()){
            payType = "3";
            return yearlyPrice;
        }
        return monthlyPrice;
    }

    /**
     * Creates the WeChat API with Constant.WX_APP_ID and fills a PayReq from the JSON keys appid,
     * partnerid, prepayid, noncestr, timestamp, package and sign. Malformed JSON or any missing
     * key throws JSONException, which shows a toast and returns before sendReq.
     */
    public static void launchWechatPay(VipRenewActivity vipRenewActivity,String payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(vipRenewActivity,
                Constant.WX_APP_ID);
        PayReq request = new PayReq();
        try {
            JSONObject jsonObject = new JSONObject(payInfo);
            request.appId = jsonObject.getString("appid");
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            request.nonceStr = jsonObject.getString("noncestr");
            request.timeStamp = jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("package");
            request.sign = jsonObject.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(vipRenewActivity,"数据解析错误，请稍后重试");
            return ;
        }
        api.sendReq(request);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is then posted to payHandler with what set to 1.
     */
    public static void startAlipayPay(VipRenewActivity vipRenewActivity, String payInfo){
        final String orderInfo = payInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(vipRenewActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Static and bound to the main looper, so it exists without any activity instance and handles
     * results on the main thread. Every instance of this class shares it, and it reads msg.obj as
     * the result map whatever msg.what is.
     */
    public static Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            Map<String,String> result = (Map<String, String>) msg.obj;
            String resultStatus = null;
            // resultStatus comes from the map's "resultStatus" entry; it stays null when the map
            // is null or has no such key.
            if (result != null) {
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
            // 支付结果暂未处理
            "9000".equals(resultStatus);
        }
    };
}

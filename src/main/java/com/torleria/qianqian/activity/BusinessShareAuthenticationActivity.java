/*
 * Gates merchant sharing behind two steps, ID authentication and deposit payment, tracked in the
 * authenticated and recharged flags. Each flag is set either from the server's Business record
 * loaded on creation (merchant or annualFee equal to 1), or from the result code a child screen
 * returns: 10 from BusinessAuthenticationActivity, 9 from BusinessRechargeBondActivity, both
 * launched with request code 1. Setting a flag also locks its button and restyles it as done.
 * Confirm opens the result screen only when the agreement box is ticked and both flags are true.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Business;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.viewmodel.BusinessViewModel;

//商家分享认证
public class BusinessShareAuthenticationActivity extends ActivityStackBaseActivity {

    public TextView agreementText;
    public CheckBox agreementCheckBox;
    public Button confirmButton;
    public Button authButton;
    public Button rechargeButton;

    public ImageView backButton;

    public BusinessViewModel viewModel;

    /**
     * Both flags start false and are only ever set to true in this class; nothing clears them
     * while the screen lives.
     */
    public boolean authenticated = false;
    public boolean recharged = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens use request code 1, so the result code alone tells which step
        // finished. A cancelled child returns a code that matches neither branch and changes
        // nothing.
        if(requestCode == 1){
            if (resultCode == 10){
                authenticated = true;
                // Making the button unclickable stops a second launch of the authentication screen
                // once that step is done.
                authButton.setClickable(false);
                authButton.setText("已认证");
                authButton.setBackgroundColor(Color.WHITE);
                authButton.setTextColor(Color.RED);
            }else if (resultCode == 9){
                recharged = true;
                rechargeButton.setClickable(false);
                rechargeButton.setText("已充值");
                rechargeButton.setBackgroundColor(Color.WHITE);
                rechargeButton.setTextColor(Color.RED);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_share_authentication);
        viewModel =  ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(BusinessViewModel.class);
        // LiveData delivers to the observer below only once the activity is started, after
        // onCreate has assigned the buttons the observer restyles. That is why the load can begin
        // before the findViewById calls further down.
        viewModel.loadBusiness(MMKVManger.getInstance().getUserId().toString());

        viewModel.getBusiness().observe(this, new Observer<Business>() {
            @Override
            public void onChanged(Business business) {
                // The two checks are independent. For example, a record with annualFee 1 and
                // merchant 0 marks only the deposit as done and leaves the authentication button
                // active.
                if (business.getAnnualFee() == 1){
                    recharged = true;
                    rechargeButton.setClickable(false);
                    rechargeButton.setText("已充值");
                    rechargeButton.setBackgroundColor(Color.WHITE);
                    rechargeButton.setTextColor(Color.RED);
                }
                if (business.getMerchant() == 1){
                    authenticated = true;
                    authButton.setClickable(false);
                    authButton.setText("已认证");
                    authButton.setBackgroundColor(Color.WHITE);
                    authButton.setTextColor(Color.RED);
                }

            }
        });


        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());

        agreementText = findViewById(R.id.agreementText);

        agreementText.setOnClickListener(v -> {
        });
        authButton = findViewById(R.id.authButton);
        rechargeButton = findViewById(R.id.rechargeButton);
        agreementCheckBox = findViewById(R.id.agreementCheckBox);
        confirmButton = findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(v -> {
            // The agreement is checked first, so an unticked box shows the agreement toast even
            // when both steps are still missing.
            if (agreementCheckBox.isChecked()) {
                if (recharged == true && authenticated == true){
                    Intent intent = new Intent(BusinessShareAuthenticationActivity.this, BusinessResultActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack; BusinessResultActivity
                    // then moves on to the window screen by itself.
                    finish();
                }else {
                    ToastUtils.showToast(BusinessShareAuthenticationActivity.this, "还未认证或缴纳保证金");
                }
            } else {
                ToastUtils.showToast(BusinessShareAuthenticationActivity.this, "请先阅读商品分享协议并同意");
            }
        });
        authButton.setOnClickListener(v -> {
            Intent intent = new Intent(BusinessShareAuthenticationActivity.this, BusinessAuthenticationActivity.class);
            startActivityForResult(intent, 1);
        });
        rechargeButton.setOnClickListener(v -> {
            Intent intent = new Intent(BusinessShareAuthenticationActivity.this, BusinessRechargeBondActivity.class);
            startActivityForResult(intent, 1);
        });
    }
}

/*
 * Pays the merchant deposit. The submit button sends a fixed amount of "300" for the current user
 * through BusinessViewModel. A true fee result returns code 9 to the caller, shows a toast and
 * closes; a false result leaves the screen open with no message.
 */
package com.torleria.qianqian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.util.text.StringHelper;
import app.viewmodel.BusinessViewModel;

//商家缴纳保证金
public class BusinessRechargeBondActivity extends ActivityStackBaseActivity {

    public Button rechargeButton;

    public BusinessViewModel viewModel;

    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_recharge_bond);
        //返回键
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());

        // Created straight from AndroidViewModelFactory.create rather than fetched through a
        // ViewModelProvider, so each onCreate gets a fresh instance that is not kept in the
        // activity's ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(BusinessViewModel.class);

        //充值
        rechargeButton = findViewById(R.id.submitButton);
        rechargeButton.setOnClickListener(this::submitRecharge);

        viewModel.getFeeResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if (result) {
                    // Code 9 lets BusinessShareAuthenticationActivity tell a deposit result apart
                    // from the authentication result, which uses code 10.
                    setResult(9);
                    ToastUtils.showToast(BusinessRechargeBondActivity.this, "充值成功");
                    finish();
                }
            }
        });
    }

    //充值上交保证金
    public void submitRecharge(View v) {
        viewModel.addFee(StringHelper.getUserIdString(), "300");
    }
}

/*
 * Collects a merchant's name and 18-character ID card number and submits them, with the stored
 * user's id and phone, through BusinessViewModel. The user is read once from MMKV storage as JSON
 * on creation and captured by the submit listener. When the view model reports a successful
 * registration, the screen returns result code 10 to its caller, shows a toast and closes. A false
 * result does nothing visible here.
 */
package com.torleria.qianqian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.viewmodel.BusinessViewModel;

//商家认证
public class BusinessAuthenticationActivity extends ActivityStackBaseActivity {

    public ImageView backButton;

    public EditText nameInput;
    public EditText idCardInput;
    public Button submitButton;

    public BusinessViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_authentication);
        backButton = findViewById(R.id.backButton);
        nameInput = findViewById(R.id.nameInput);
        idCardInput = findViewById(R.id.idCardInput);
        submitButton = findViewById(R.id.submitButton);


        MMKVManger mmkvManger = MMKVManger.getInstance();


        String shareduserinfo = mmkvManger.getUserInfo();
        // Parsed once here; the submit click later reads id and phone from this object, so a
        // change to the stored profile while the screen is open is not seen.
        User user = GSONUtils.getFromType(shareduserinfo, User.class);

        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(BusinessViewModel.class);

        backButton.setOnClickListener(v -> finish());
        submitButton.setOnClickListener(v -> submitAuthentication(user,v));

        viewModel.getRegisterResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    // Result code 10 is what BusinessShareAuthenticationActivity checks to mark
                    // the authentication step as done.
                    setResult(10);
                    ToastUtils.showToast(BusinessAuthenticationActivity.this, "认证成功");
                    finish();
                }
            }
        });
    }

    //提交实名认证
    public void submitAuthentication(User user, View view) {
        // Only lengths are checked: any non-empty name and exactly 18 characters of ID pass. For
        // example, 17 characters shows the error toast and makes no view model call.
        if (nameInput.getText().length() > 0 && idCardInput.getText().length() == 18) {
            viewModel.addAuth(user.getId().toString(), user.getPhone(), nameInput.getText().toString(), idCardInput.getText().toString());
        }else {
            ToastUtils.showToast(BusinessAuthenticationActivity.this, "商家姓名或者身份证不正确");
        }

    }

}

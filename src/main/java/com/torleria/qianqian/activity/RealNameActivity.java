/*
 * Lets the stored user submit a real name and an 18-character ID card for verification, and shows
 * an existing verification if one is on record. onCreate parses the stored user info into a User
 * and asks the view model to load the record for that user's phone. It observes the result to fill
 * and lock the form. Submitting sends the name, phone and ID card through Retrofit with a callback
 * that writes the outcome into updateResult. The observer on updateResult shows a toast and closes
 * the screen on success.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Authentication;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.net.callback.BooleanCallback;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.viewmodel.AuthViewModel;

public class RealNameActivity extends ActivityStackBaseActivity {
    public EditText nameInput;
    public EditText idCardInput;
    public Button submitButton;
    public ImageView backView;
    public AuthViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        submitButton = findViewById(R.id.apply_account);
        nameInput = findViewById(R.id.name_input);
        idCardInput = findViewById(R.id.id_card_input);
        backView = findViewById(R.id.back_core);
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(AuthViewModel.class);
        backView.setOnClickListener(view -> {
            startActivity(new Intent(RealNameActivity.this, MyWalletActivity.class));
        });
        // The user is parsed once here and captured by the submit listener, so submit uses the
        // user stored when the screen opened. It may be null, which submit checks.
        User user = GSONUtils.getFromType(MMKVManger.getInstance().getUserInfo(), User.class);
        submitButton.setOnClickListener(view -> submit(user, view));
        AuthViewModel model = viewModel;
        // updateResult is created before both this observer and submit use it, so results the
        // callback in submit posts reach the observer registered here.
        if (model.updateResult == null) {
            model.updateResult = new MutableLiveData<>();
        }
        model.updateResult.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // On true, the success toast is shown and the screen closes. On false, the form
                // stays open with a message asking to retry.
                if ((Boolean) o) {
                    ToastUtils.showToast(RealNameActivity.this, "实名认证成功");
                    finish();
                } else {
                    ToastUtils.showToast(RealNameActivity.this, "实名认证失败，请重试");
                }
            }
        });
        try {
            viewModel.loadAuthentication(user.getPhone());
        } catch (Exception e) {
            // user may be null when no user info is stored
        }
        viewModel.getAuthentication().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Authentication authentication = (Authentication) o;
                // No verification on record arrives as null and leaves the form open.
                if (authentication == null) return;
                nameInput.setText(authentication.getName());
                idCardInput.setText(authentication.getIdcard());
                // Once a record exists, the form shows the stored name and ID card and the button
                // stops taking clicks, so a second submission cannot be made.
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.search);
            }
        });
    }

    /**
     * If the name, phone or ID card is empty, or no user is stored, this returns without any
     * message. A stored user's phone must be non-null once a name is entered.
     */
    public void submit(User user, View view) {
        if (!nameInput.getText().toString().isEmpty() && user != null && !user.getPhone().isEmpty()
                && !idCardInput.getText().toString().isEmpty()) {
            // Only the ID card's length is checked. Exactly 18 characters goes on to the request,
            // so 17 or 19 characters get the error toast and no request is sent.
            if (idCardInput.getText().length() == 18) {
                AuthViewModel model = viewModel;
                String name = nameInput.getText().toString();
                String phone = user.getPhone();
                String idCard = idCardInput.getText().toString();
                if (model.updateResult == null) {
                    model.updateResult = new MutableLiveData<>();
                }
                MutableLiveData<Boolean> ok = model.updateResult;
                RetrofitClient.instance.create(ApiService.class).addAuthentication(name, phone, idCard)
                        .enqueue(new BooleanCallback(ok));
            } else {
                ToastUtils.showToast(this, "输入有误，请检查后重试");
            }
        }
    }
}

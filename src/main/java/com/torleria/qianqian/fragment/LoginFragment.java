/*
 * Drives phone-and-code sign-in. onViewCreated binds the layout's views, builds a UserViewModel
 * and wires five listeners. The send button starts a 60-second TimeCount on itself and asks the
 * view model to send a code. The login button calls login only when the agreement box is ticked
 * and both fields hold text. Navigation happens only when the view model's user LiveData emits:
 * the fragment then opens the tag setup screen or the core screen and finishes the host activity.
 */
package com.torleria.qianqian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.InitialTagActivity;
import com.torleria.qianqian.activity.PrivacyActivity;
import com.torleria.qianqian.activity.ServiceActivity;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.TimeCount;
import com.torleria.qianqian.utils.ToastUtils;

import app.viewmodel.UserViewModel;

public class LoginFragment extends Fragment {

    public EditText phone;
    public EditText code;
    public TextView userAgreement;
    public TextView userPrivacy;
    public Button getCode;
    public Button login;
    public UserViewModel loginViewModel;
    public CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        phone = view.findViewById(R.id.key_phone);
        code = view.findViewById(R.id.key_code);
        getCode = view.findViewById(R.id.b_send);
        login = view.findViewById(R.id.b_login);
        checkBox = view.findViewById(R.id.check_box);
        userAgreement = view.findViewById((R.id.user_agreement));
        userPrivacy = view.findViewById((R.id.user_privacy));
        // Calling the factory's create directly builds a fresh UserViewModel instead of going
        // through a ViewModelProvider, so it is not kept in this fragment's ViewModelStore.
        loginViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(UserViewModel.class);


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 注册逻辑
                 * 需要判断：checkbox是否已勾选，并且保证手机号和验证码都非空
                 */
                if(checkBox.isChecked()){
                    // This tests only for empty text, so a field holding just spaces passes. The
                    // login button calls login with phone and code.
                    if (phone.getText().length() != 0 && code.getText().length() != 0) {
                        loginViewModel.login(phone.getText().toString(), code.getText().toString());
                    } else {
                        ToastUtils.showToast(getContext(), "手机号或者验证码为空");
                    }
                }
                else {
                    ToastUtils.showToast(getActivity(),"请确认服务协议和隐私政策，再进行登录/注册。");
                }

            }
        });

        // The observer is bound to the fragment (LoginFragment.this), not its view lifecycle. An
        // identification of "0" leads to InitialTagActivity; any other value goes to CoreActivity,
        // including a null identification, because equals is called on the literal.
        loginViewModel.getUser().observe(LoginFragment.this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                if ("0".equals(user.getIdentification())) {
                    startActivity(new Intent(getActivity(), InitialTagActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), CoreActivity.class);
                    startActivity(intent);
                }
                // Finishing the host activity takes the login screen off the back stack, so Back
                // from the next screen does not return here.
                getActivity().finish();
            }
        });
        // Only an empty phone field blocks this; a field holding just spaces still starts the
        // timer and sends.
        getCode.setOnClickListener(view1 -> {
            if (!phone.getText().toString().isEmpty()) {
                // TimeCount receives a 60,000 ms total, a 1,000 ms step and the send button
                // itself, and it is started before sendCode is called.
                TimeCount timeCount = new TimeCount(1000 * 60, 1000, getCode);
                timeCount.start();
                loginViewModel.sendCode(phone.getText().toString());
            }
        });
        // Both agreement links just open their own activity and leave this screen in place
        // underneath.
        userAgreement.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), ServiceActivity.class);
            startActivity(intent);
        });
        userPrivacy.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), PrivacyActivity.class);
            startActivity(intent);
        });

    }

}

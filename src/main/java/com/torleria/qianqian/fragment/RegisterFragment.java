/*
 * Lets a user request a verification code and then sign in or register with phone and code through
 * UserViewModel. The observed user result decides where to go next: identification "0" opens
 * InitialTagActivity, anything else opens CoreActivity, and the host activity is finished either
 * way. The two text links open the service terms and privacy screens.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class RegisterFragment extends Fragment {
    public TextView  userAgreement,userPrivacy;
    public EditText phone,code;
    public CheckBox checkBox;
    public Button register,getCode;
    public UserViewModel loginViewModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        phone = view.findViewById(R.id.phone);
        register = view.findViewById(R.id.register);
        code=view.findViewById(R.id.code);
        checkBox=view.findViewById(R.id.checkbox);
        userAgreement=view.findViewById(R.id.user_agreement);
        userPrivacy=view.findViewById(R.id.user_privacy);
        getCode =view.findViewById(R.id.get_code);

        loginViewModel=ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(UserViewModel.class);
        loginViewModel.getUser().observe(this, new Observer<User>() {
            @Override
            public void onChanged(User user) {
                // Identification is compared against the literal "0", so a null value is safe and
                // leads to CoreActivity.
                if("0".equals(user.getIdentification())){
                    startActivity(new Intent(getActivity(), InitialTagActivity.class));
                }else {
                    Intent intent = new Intent(getActivity(), CoreActivity.class);
                    startActivity(intent);
                }
                // Finishing the host takes the login screen off the back stack, so Back from the
                // next screen does not return here.
                getActivity().finish();
            }
        });
        getCode.setOnClickListener(view1 ->{
            // An empty phone field does nothing. Otherwise TimeCount is started on getCode with
            // 60000 ms and 1000 ms, and then sendCode is called with the number to request the code.
            if(!phone.getText().toString().isEmpty()){
                TimeCount timeCount = new TimeCount(60000L,1000L,getCode);
                timeCount.start();
                loginViewModel.sendCode(phone.getText().toString());

            }
        });

        // 用户须知
        userAgreement.setOnClickListener(view1 ->{
            startActivity(new Intent(getContext(), ServiceActivity.class));
        });
        // 隐私
        userPrivacy.setOnClickListener(view1 ->{
            startActivity(new Intent(getContext(), PrivacyActivity.class));
        });
        // 注册
        register.setOnClickListener(view1 -> {
            // Login is only sent when the consent box is ticked, and the phone and code are sent
            // as typed. Otherwise a toast asks the user to accept the terms first.
            if(checkBox.isChecked()){
                loginViewModel.login(phone.getText().toString(),code.getText().toString());
            }else{
                ToastUtils.showToast(getActivity(), "请确认服务协议和隐私政策，再进行登录/注册。");
            }
        });

    }
    }

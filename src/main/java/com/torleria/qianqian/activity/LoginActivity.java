/*
 * Hosts login and registration as two fragments in one container and switches between them from
 * two tab labels, restyling the labels on each switch. Both fragments are added once in onCreate
 * with the register one hidden. Each tab tap then hides one fragment and shows the other instead
 * of replacing it, so a hidden fragment keeps its view state. A non-cancelable privacy dialog
 * appears whenever the stored privacy answer is missing or "NO", and its two buttons record the
 * new answer.
 */
package com.torleria.qianqian.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torleria.qianqian.fragment.LoginFragment;
import com.torleria.qianqian.fragment.RegisterFragment;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.MyDialog;

import app.im.callback.ActivityStackBaseActivity;
import app.im.callback.PrivacyPolicySpan;
import app.im.callback.ServiceAgreementSpan;

import com.torleria.qianqian.R;

public class LoginActivity extends ActivityStackBaseActivity {

    public TextView registerTextView;
    public TextView loginTextView;
    public FragmentTransaction transaction;
    public LoginFragment loginFragment;
    public RegisterFragment registerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        registerTextView = findViewById(R.id.register_tab);
        loginTextView = findViewById(R.id.login_tab);
        FrameLayout frameLayout = findViewById(R.id.login_container);

        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adding both fragments up front lets the tab handlers only toggle visibility. The login
        // fragment is left shown, so the screen opens on login.
        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.login_container, loginFragment, "login");
        transaction.add(R.id.login_container, registerFragment, "register");
        transaction.hide(registerFragment);
        transaction.commit();

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped tab gets size 25 and the login_tab_normal color, while the other gets
                // 18 and tab_selected. The register handler below mirrors this, so change both
                // together.
                registerTextView.setTextColor(getResources().getColor(R.color.tab_selected));
                registerTextView.setTextSize(18);
                loginTextView.setTextSize(25);
                loginTextView.setTextColor(getResources().getColor(R.color.login_tab_normal));
                FragmentManager fragmentManager = getSupportFragmentManager();
                // A FragmentTransaction can be committed only once, so each tap begins a new one
                // and overwrites the field.
                transaction = fragmentManager.beginTransaction();
                transaction.hide(registerFragment);
                transaction.show(loginFragment);
                transaction.commit();
            }
        });

        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerTextView.setTextColor(getResources().getColor(R.color.login_tab_normal));
                registerTextView.setTextSize(25);
                loginTextView.setTextSize(18);
                loginTextView.setTextColor(getResources().getColor(R.color.tab_selected));
                FragmentManager fragmentManager = getSupportFragmentManager();
                transaction = fragmentManager.beginTransaction();
                transaction.hide(loginFragment);
                transaction.show(registerFragment);
                transaction.commit();
            }
        });

        String savedPrivacy = MMKVManger.getInstance().getPrivacy();
        // Any other value, such as the "YES" saved by the agree button, skips the dialog.
        // Declining saves "NO", so the dialog shows again on the next onCreate.
        if (savedPrivacy == null || savedPrivacy.equals("NO")) {
            MyDialog privacyDialog;
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
            TextView privacyTextView = dialogView.findViewById(R.id.content);
            final String privacyContent = "欢迎您使用千签app。\n我们非常重视您的个人信息和隐私保护，根据相关法律法规要求，在您使用我们的产品前，请仔细阅读《千签app用户服务协议》、《千签APP用户隐私协议》。在您同意并接收后，将可以正常使用本产品为您提供的全部功能。";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyContent);
            // These offsets are fixed character positions in privacyContent and must be recounted
            // if the text changes. Each range is shared by a color span and by a clickable span
            // set below.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3072F6")), 57, 70, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3072F6")), 71, 84, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ServiceAgreementSpan serviceAgreementSpan = new ServiceAgreementSpan(this);
            PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
            spannableString.setSpan(serviceAgreementSpan, 57, 70, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(privacyPolicySpan, 71, 84, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Clickable spans react to taps only when the TextView uses LinkMovementMethod.
            privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            privacyTextView.setText(spannableString);

            TextView agreeButton = dialogView.findViewById(R.id.agree);
            TextView disagreeButton = dialogView.findViewById(R.id.disagree);
            privacyDialog = new MyDialog(this, 0, 0, dialogView, R.style.PrivacyDialog);
            // Not cancelable, so back and outside taps cannot close it; only the two buttons
            // dismiss it.
            privacyDialog.setCancelable(false);
            privacyDialog.show();
            agreeButton.setOnClickListener(v -> {
                MMKVManger.getInstance().savePrivacy("YES");
                // The isShowing check skips dismissing a dialog that is already gone.
                if (privacyDialog.isShowing()) {
                    privacyDialog.dismiss();
                }
            });

            disagreeButton.setOnClickListener(v -> {
                MMKVManger.getInstance().savePrivacy("NO");
                if (privacyDialog.isShowing()) {
                    privacyDialog.dismiss();
                }
            });
        }
    }
}

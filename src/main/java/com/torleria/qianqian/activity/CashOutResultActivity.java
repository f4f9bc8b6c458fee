/*
 * Reports a withdrawal outcome from the boolean "result" extra sent by CashOutActivity, treating a
 * missing extra as failure. On success it also asks AuthViewModel to reload the current user; on
 * failure it hides the hint text.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;

import app.im.callback.ActivityStackBaseActivity;
import app.viewmodel.AuthViewModel;

public class CashOutResultActivity extends ActivityStackBaseActivity {

    public ImageView backButton;
    public TextView resultText;
    public TextView hintText;
    public AuthViewModel authViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_result);

        Intent intent = getIntent();

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());

        authViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(AuthViewModel.class);
        resultText = findViewById(R.id.resultText);
        hintText = findViewById(R.id.hintText);

        if(intent.getBooleanExtra("result",false)){
            resultText.setText("提现成功");
            // The reload is started here but not observed, so nothing on this screen depends on
            // its outcome.
            authViewModel.loadCurrentUser();
        }else{
            resultText.setText("提现失败");
            hintText.setVisibility(View.GONE);
        }

    }
}

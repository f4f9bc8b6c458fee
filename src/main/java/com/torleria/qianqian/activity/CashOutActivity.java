/*
 * Withdraws money from the user's balance to an entered account. A tap on cash out first checks
 * that account and name are filled, then asks AuthViewModel for the user's real-name record by
 * phone. The remaining checks run in the observer of that record: amount present, amount not above
 * the balance read in onResume, and a non-null record. Only then is the withdrawal submitted with
 * user id, account, name, amount and a date string; without a record the user is sent to
 * RealNameActivity. Every withdrawal result opens CashOutResultActivity.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torleria.qianqian.R;
import com.torleria.qianqian.data.bean.Authentication;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.DateTimeUtils;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.NoLeadingZeroMoneyFilter;
import com.torleria.qianqian.utils.ToastUtils;

import app.im.callback.ActivityStackBaseActivity;
import app.viewmodel.AccountViewModel;
import app.viewmodel.AuthViewModel;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//提现
public class CashOutActivity extends ActivityStackBaseActivity {

    public ImageView backButton;
    public EditText amountInput;
    public Button submitButton;
    public EditText accountInput;
    public TextView balanceText;
    public EditText nameInput;
    public ImageView clearButton;

    public AccountViewModel cashOutViewModel;
    public AuthViewModel authViewModel;


    /**
     * Holds the raw balance string from the stored profile. It is refreshed on each onResume and
     * parsed as a double when an amount is checked.
     */
    public String balance;

    //数据创建
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_out);
        cashOutViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(AccountViewModel.class);
        authViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(AuthViewModel.class);

        amountInput = findViewById(R.id.amountInput);
        clearButton = findViewById(R.id.clearButton);
        submitButton = findViewById(R.id.cashOutButton);
        nameInput = findViewById(R.id.nameInput);
        accountInput = findViewById(R.id.accountInput);
        balanceText = findViewById(R.id.balanceText);

        amountInput.setFilters(new InputFilter[]{new NoLeadingZeroMoneyFilter()});

        clearButton.setOnClickListener(v -> amountInput.setText(""));

        String sharedUserInfo = MMKVManger.getInstance().getUserInfo();
        User user = GSONUtils.getFromType(sharedUserInfo, User.class);

        submitButton.setOnClickListener(v -> {
            if(accountInput.getText().length() == 0 || nameInput.getText().length() == 0){
                ToastUtils.showToast(this, "账号/名字不能为空");
                return;
            }
            // Submitting is driven by the authentication result rather than done here, so the
            // amount checks happen only after this lookup answers.
            authViewModel.loadAuthentication(user.getPhone());
        });


        authViewModel.getAuthentication().observe(this, new Observer<Authentication>() {
            @Override
            public void onChanged(Authentication authentication) {
                // The timestamp is taken when the authentication record arrives, not at the moment
                // of the tap.
                Date date = new Date();
                if(amountInput.getText() == null || amountInput.getText().length() == 0 ) {
                    ToastUtils.showToast(CashOutActivity.this, "提现金额不能为空");
                    return ;
                }

                // Amounts are compared as doubles and only a strictly greater amount fails. For
                // example, input 50.5 against a balance of "50" is rejected, while 50 passes.
                if(Double.valueOf(amountInput.getText().toString()) > Double.valueOf(balance)) {
                    ToastUtils.showToast(CashOutActivity.this,"提现金额超过余额不能提现");
                    return;

                }
                if(authentication != null) {
                    // substring(0,10) sends only the first ten characters of the formatted
                    // timestamp.
                    cashOutViewModel.submitCashOut(MMKVManger.getInstance().getUserId(), accountInput.getText().toString(), nameInput.getText().toString(), Double.valueOf(amountInput.getText().toString()), DateTimeUtils.fromLongToString(date.getTime()).substring(0,10));
                }else {
                    ToastUtils.showToast(CashOutActivity.this, "请先实名认证在进行提现");
                    startActivity(new Intent(CashOutActivity.this, RealNameActivity.class));
                }
            }
        });



        cashOutViewModel.getResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                // Only success clears the amount, so a failed attempt keeps it for a retry. Both
                // outcomes still open the result screen.
                if (result){
                    amountInput.setText("");
                }
                Intent intent = new Intent(CashOutActivity.this, CashOutResultActivity.class);
                intent.putExtra("result",result);
                startActivity(intent);
            }
        });



        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());


    }

    //数据恢复（闪存恢复
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The profile is re-read on every resume, so the balance label and the value used in
            // the check reflect whatever is stored at that moment.
            JSONObject object = new JSONObject(MMKVManger.getInstance().getUserInfo());
            balance = object.getString("balance");
            String text = "可用余额为" + object.getString("balance") + "两";
            balanceText.setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

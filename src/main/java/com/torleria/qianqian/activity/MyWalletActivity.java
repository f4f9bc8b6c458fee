/*
 * Shows the wallet screen: a balance label plus entry points to cash-out, recharge, bill history
 * and real-name verification. onCreate binds the views and wires each tap to start its screen.
 * onResume rereads the stored user JSON, so the balance is refreshed each time the screen returns
 * to the front.
 */
package com.torleria.qianqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torleria.qianqian.R;
import com.torleria.qianqian.utils.MMKVManger;

import app.im.callback.ActivityStackBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends ActivityStackBaseActivity {
    public ConstraintLayout realNameLayout;
    public TextView balanceView;
    public ConstraintLayout billLayout;
    public ImageView backView;
    public TextView rechargeView;
    public TextView cashOutView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        billLayout = findViewById(R.id.bill_enter);
        realNameLayout = findViewById(R.id.authentication_enter);
        backView = findViewById(R.id.back_core);
        rechargeView = findViewById(R.id.recharge);
        cashOutView = findViewById(R.id.cash_out);
        balanceView = findViewById(R.id.balance);
        cashOutView.setOnClickListener(view -> {
            startActivity(new Intent(MyWalletActivity.this, CashOutActivity.class));
        });
        rechargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyWalletActivity.this, RechargeActivity.class));
            }
        });
        billLayout.setOnClickListener(view -> {
            startActivity(new Intent(MyWalletActivity.this, PersonBillActivity.class));
        });
        realNameLayout.setOnClickListener(view -> {
            startActivity(new Intent(MyWalletActivity.this, RealNameActivity.class));
        });
        // Back starts the core screen and finishes this one, so the wallet is not left beneath it
        // on the back stack.
        backView.setOnClickListener(view -> {
            startActivity(new Intent(MyWalletActivity.this, CoreActivity.class));
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume rather than once in onCreate, so a balance changed while a
        // screen started from here was open is shown on return, provided the stored user info was
        // updated. For example, a stored balance of 12.5 is shown as "12.5两".
        try {
            String balance = new JSONObject(
                    MMKVManger.getInstance().getUserInfo()
            ).getString("balance") + "两";
            balanceView.setText(balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Wallet screen. The recharge and withdraw texts run WalletToChargeClick and WalletToCashClick,
 * row_one runs WalletToBillClick, row_two runs WalletToRealNameClick, and back runs
 * WalletToCoreClick. A diamond icon is drawn after the balance text.
 */
package com.torleria.qianqian.fragment.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleria.qianqian.R;

import app.im.callback.ActivityStackBaseActivity;
import app.my.click.WalletToChargeClick;
import app.my.click.WalletToCashClick;
import app.my.click.WalletToBillClick;
import app.my.click.WalletToRealNameClick;
import app.my.click.WalletToCoreClick;

public class WalletActivity extends ActivityStackBaseActivity {

    public ImageView backButton;
    public TextView rechargeText;
    public TextView withdrawText;
    public View rechargeRow;
    public View withdrawRow;
    public TextView balanceText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        rechargeText=findViewById(R.id.tv_recharge);
        rechargeText.setOnClickListener(new WalletToChargeClick(this));
        withdrawText=findViewById(R.id.tv_transform);
        withdrawText.setOnClickListener(new WalletToCashClick(this));
        rechargeRow=findViewById(R.id.row_one);
        rechargeRow.setOnClickListener(new WalletToBillClick(this));
        withdrawRow=findViewById(R.id.row_two);
        withdrawRow.setOnClickListener(new WalletToRealNameClick(this));
        backButton=findViewById(R.id.backCore);
        backButton.setOnClickListener(new WalletToCoreClick(this));
        // The view with id tv_diamond_num shows the balance.
        balanceText=findViewById(R.id.tv_diamond_num);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_diamond);
        // The bounds make the icon 50 wide (20 minus -30) and 45 high, shifted 30 px left. They
        // are required because setCompoundDrawables does not apply the intrinsic size.
        drawable.setBounds(-30, 0, 20, 45);
        balanceText.setCompoundDrawables(null, null, drawable, null);
    }
}

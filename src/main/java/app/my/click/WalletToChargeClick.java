package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.activity.RechargeActivity;
import com.torleria.qianqian.fragment.my.WalletActivity;

/**
 * Opens RechargeActivity over the wallet without finishing it, so back returns to the wallet.
 */
public class WalletToChargeClick implements android.view.View.OnClickListener {
    public final WalletActivity activity;

    public WalletToChargeClick(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivity(intent);

    }
}

package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.activity.CashOutActivity;
import com.torleria.qianqian.fragment.my.WalletActivity;

/**
 * Opens CashOutActivity over the wallet; the wallet is kept, so back returns to it.
 */
public class WalletToCashClick implements android.view.View.OnClickListener {
    public final WalletActivity activity;

    public WalletToCashClick(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(activity, CashOutActivity.class);
        activity.startActivity(intent);
    }
}

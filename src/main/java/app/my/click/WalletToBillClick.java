/*
 * A click on the wallet screen starts PersonBillActivity.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.activity.PersonBillActivity;
import com.torleria.qianqian.fragment.my.WalletActivity;

/**
 * Opens PersonBillActivity over the wallet, which stays on the back stack.
 */
public class WalletToBillClick implements android.view.View.OnClickListener {
    public final WalletActivity activity;

    public WalletToBillClick(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(activity, PersonBillActivity.class);
        // The wallet is not finished, so BillToWalletClick finishes the bill screen after starting
        // a wallet of its own.
        activity.startActivity(intent);
    }
}

/*
 * A click on the cash-out screen opens WalletActivity with flagid set to 4 and finishes the
 * cash-out activity.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.activity.CashOutActivity;
import com.torleria.qianqian.fragment.my.WalletActivity;

public class CashToWalletClick implements android.view.View.OnClickListener {
    public final CashOutActivity activity;

    public CashToWalletClick(CashOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(activity, WalletActivity.class);
        intent.putExtra("flagid", 4);
        activity.startActivity(intent);
        // The finish call removes the cash-out screen, so back from the wallet does not reopen it.
        activity.finish();
    }
}

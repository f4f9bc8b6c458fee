/*
 * Leaves the real-name screen for WalletActivity with flagid 4 and finishes the real-name
 * activity.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.RealNameActivity;
import com.torleria.qianqian.fragment.my.WalletActivity;

public class RealNameToWalletClick implements android.view.View.OnClickListener {
    public final RealNameActivity activity;

    public RealNameToWalletClick(RealNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(activity, WalletActivity.class);
        intent.putExtra("flagid",4);
        activity. startActivity(intent);
        // No CLEAR_TOP is set, so this start can place another wallet instance on the stack above
        // the one that opened this screen.
        activity.finish();
    }
}

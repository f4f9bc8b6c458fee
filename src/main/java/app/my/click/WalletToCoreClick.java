/*
 * Leaves the wallet for CoreActivity with CLEAR_TOP and flagid 4, then finishes the wallet
 * activity.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.fragment.my.WalletActivity;

public class WalletToCoreClick implements android.view.View.OnClickListener {
    public final WalletActivity activity;

    public WalletToCoreClick(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // CLEAR_TOP drops everything above an existing CoreActivity, including wallet sub-screens
        // still on the stack.
        Intent intent = new Intent(activity, CoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flagid",4);
        activity.startActivity(intent);
        activity.finish();
    }
}

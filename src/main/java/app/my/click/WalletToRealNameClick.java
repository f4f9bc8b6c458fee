/*
 * Opens RealNameActivity from the wallet and keeps WalletActivity on the back stack.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.RealNameActivity;
import com.torleria.qianqian.fragment.my.WalletActivity;

public class WalletToRealNameClick implements android.view.View.OnClickListener {
    public final WalletActivity activity;

    public WalletToRealNameClick(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(activity, RealNameActivity.class);
        // The wallet stays alive underneath while the real-name screen is shown.
        activity.startActivity(intent);
    }
}

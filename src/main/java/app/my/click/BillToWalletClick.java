/*
 * Back-navigation handler for the bill screen: a click opens WalletActivity with the extra flagid
 * set to 4, logs a debug line, and then finishes the bill activity.
 */
package app.my.click;

import android.content.Intent;
import android.util.Log;

import com.torleria.qianqian.activity.PersonBillActivity;
import com.torleria.qianqian.fragment.my.WalletActivity;

public class BillToWalletClick implements android.view.View.OnClickListener {
    public final PersonBillActivity activity;

    public BillToWalletClick(PersonBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(activity, WalletActivity.class);
        Log.d("11","11");
        intent.putExtra("flagid",4);
        activity.startActivity(intent);
        // Finishing after the start call drops the bill screen from the back stack, so pressing
        // back in the wallet does not return here.
        activity.finish();
    }
}

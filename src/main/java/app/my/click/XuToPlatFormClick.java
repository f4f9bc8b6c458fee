/*
 * Returns from the Xu screen to PlatFormActivity with CLEAR_TOP and flagid 4, then finishes the Xu
 * activity.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.PlatFormActivity;
import com.torleria.qianqian.fragment.my.XuActivity;

public class XuToPlatFormClick implements android.view.View.OnClickListener {
    public final XuActivity activity;

    public XuToPlatFormClick(XuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // CLEAR_TOP brings an existing PlatFormActivity forward and removes the screens above it.
        Intent intent = new Intent(activity, PlatFormActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flagid", 4);
        activity.startActivity(intent);
        activity.finish();
    }
}

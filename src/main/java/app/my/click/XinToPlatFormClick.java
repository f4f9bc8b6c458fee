/*
 * Returns from the Xin screen to PlatFormActivity with CLEAR_TOP and flagid 4, then finishes
 * itself.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.PlatFormActivity;
import com.torleria.qianqian.fragment.my.XinActivity;

public class XinToPlatFormClick implements android.view.View.OnClickListener {
    public final XinActivity activity;

    public XinToPlatFormClick(XinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // CLEAR_TOP reuses the PlatFormActivity that opened this screen instead of stacking a
        // second one.
        Intent intent = new Intent(activity, PlatFormActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flagid", 4);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Returns from the Yue screen to PlatFormActivity with CLEAR_TOP and flagid 4, then finishes the
 * Yue activity.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.PlatFormActivity;
import com.torleria.qianqian.fragment.my.YueActivity;

public class YueToPlatFormClick implements android.view.View.OnClickListener {
    public final YueActivity activity;

    public YueToPlatFormClick(YueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // CLEAR_TOP reuses an existing PlatFormActivity and clears the activities above it.
        Intent intent = new Intent(activity, PlatFormActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flagid", 4);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Leaves the platform screen for CoreActivity with CLEAR_TOP and flagid 4, then finishes the
 * platform activity.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.fragment.my.PlatFormActivity;

public class PlatFormToCoreClick implements android.view.View.OnClickListener {
    public final PlatFormActivity activity;

    public PlatFormToCoreClick(PlatFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // CLEAR_TOP drops any activities above an existing CoreActivity, so back from it does not
        // return to this screen.
        Intent intent = new Intent(activity, CoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flagid",4);
        activity.startActivity(intent);
        activity.finish();

    }
}

/*
 * Returns from the head-image screen to PersonalActivity with CLEAR_TOP and finishes the current
 * activity.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.HeadImageActivity;
import com.torleria.qianqian.fragment.my.PersonalActivity;

public class HeadImageToPersonalClick implements android.view.View.OnClickListener {
    public final HeadImageActivity activity;

    public HeadImageToPersonalClick(HeadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // With CLEAR_TOP, an existing PersonalActivity in the task is brought forward and the
        // activities above it are removed, so no second copy is stacked.
        Intent intent = new Intent(activity, PersonalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}

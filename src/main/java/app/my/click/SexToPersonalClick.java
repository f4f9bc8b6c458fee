/*
 * Back handler for the gender screen: returns to PersonalActivity with CLEAR_TOP and finishes
 * without sending anything.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.torleria.qianqian.fragment.my.SexActivity;

public class SexToPersonalClick implements android.view.View.OnClickListener {
    public final SexActivity activity;

    public SexToPersonalClick(SexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // CLEAR_TOP reuses the PersonalActivity below instead of stacking another one.
        Intent intent = new Intent(activity, PersonalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();

    }
}

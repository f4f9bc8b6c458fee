/*
 * Back handler for the name screen: returns to PersonalActivity with CLEAR_TOP and finishes
 * without saving anything.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.NameActivity;
import com.torleria.qianqian.fragment.my.PersonalActivity;

public class NameToPersonalClick implements android.view.View.OnClickListener {
    public final NameActivity activity;

    public NameToPersonalClick(NameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // CLEAR_TOP brings an existing PersonalActivity forward and drops the activities above it
        // instead of stacking a new copy.
        Intent intent = new Intent(activity, PersonalActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}

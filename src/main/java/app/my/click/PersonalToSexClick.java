/*
 * Opens SexActivity from the personal screen without finishing PersonalActivity.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.torleria.qianqian.fragment.my.SexActivity;

public class PersonalToSexClick implements android.view.View.OnClickListener {
    public final PersonalActivity activity;

    public PersonalToSexClick(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
       Intent intent = new Intent(activity, SexActivity.class);
        // PersonalActivity stays below, so SexActivity can return to it with CLEAR_TOP instead of
        // creating a new one.
        activity.startActivity(intent);
    }
}

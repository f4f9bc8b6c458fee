/*
 * Opens NameActivity from the personal screen and leaves PersonalActivity on the back stack.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.NameActivity;
import com.torleria.qianqian.fragment.my.PersonalActivity;

public class PersonalToNameClick implements android.view.View.OnClickListener {
    public final PersonalActivity activity;

    public PersonalToNameClick(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(activity, NameActivity.class);
        // The personal screen is not finished, so NameActivity can return to it with CLEAR_TOP.
        activity.startActivity(intent);
    }
}

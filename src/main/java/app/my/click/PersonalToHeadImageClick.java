/*
 * Opens HeadImageActivity from the personal screen, animating the avatar image into the new screen
 * when the platform supports shared element transitions.
 */
package app.my.click;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;

import com.torleria.qianqian.fragment.my.HeadImageActivity;
import com.torleria.qianqian.fragment.my.PersonalActivity;

public class PersonalToHeadImageClick implements android.view.View.OnClickListener {
    public final PersonalActivity activity;

    public PersonalToHeadImageClick(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent = new Intent(activity, HeadImageActivity.class);
        // Scene transitions exist from API 21 on; older devices get a plain start with no
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The transition name "headImage" must match the transitionName of the receiving view
            // in HeadImageActivity for the avatar to animate across.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, activity.avatarImage, "headImage");
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }
}

/*
 * Click handler that opens WeiXinActivity from a PersonalActivity and then finishes that
 * PersonalActivity.
 */
package app.my.click;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.torleria.qianqian.fragment.my.WeiXinActivity;

public class OpenWeixinListener implements View.OnClickListener {
    public final PersonalActivity activity;

    public OpenWeixinListener(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WeiXinActivity.class);
        activity.startActivity(intent);
        // finish() runs after startActivity, so the new screen replaces this one and back does not
        // return to it.
        activity.finish();
    }
}

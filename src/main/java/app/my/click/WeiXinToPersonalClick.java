/*
 * Leaves the WeChat screen for PersonalActivity and finishes itself without saving.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.torleria.qianqian.fragment.my.WeiXinActivity;

public class WeiXinToPersonalClick implements android.view.View.OnClickListener {
    public final WeiXinActivity activity;

    public WeiXinToPersonalClick(WeiXinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // No CLEAR_TOP is set, so the personal screen is started as a normal launch.
        Intent intent = new Intent(activity, PersonalActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Click handler that opens XuActivity from a PlatFormActivity. Unlike OpenWeixinListener, it does
 * not finish the caller, so back returns to the platform screen.
 */
package app.my.click;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.fragment.my.PlatFormActivity;
import com.torleria.qianqian.fragment.my.XuActivity;

public class OpenXuListener implements View.OnClickListener{
    public final PlatFormActivity activity;

    public OpenXuListener(PlatFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, XuActivity.class);
        activity.startActivity(intent);
    }
}

/*
 * Click handler that opens YueActivity from a PlatFormActivity. The caller stays open, so back
 * returns to it, the same as with OpenXuListener.
 */
package app.my.click;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.fragment.my.PlatFormActivity;
import com.torleria.qianqian.fragment.my.YueActivity;

public class OpenYueListener implements View.OnClickListener{
    public final PlatFormActivity activity;

    public OpenYueListener(PlatFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, YueActivity.class);
        activity.startActivity(intent);
    }
}

/*
 * Opens XinActivity from the platform screen and keeps PlatFormActivity underneath.
 */
package app.my.click;

import android.content.Intent;

import com.torleria.qianqian.fragment.my.PlatFormActivity;
import com.torleria.qianqian.fragment.my.XinActivity;

public class PlatFormToXinClick implements android.view.View.OnClickListener {
    public final PlatFormActivity activity;

    public PlatFormToXinClick(PlatFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        Intent intent=new Intent(activity, XinActivity.class);
        // The platform screen is not finished; XinToPlatFormClick later returns to it with
        // CLEAR_TOP.
        activity.startActivity(intent);

    }
}

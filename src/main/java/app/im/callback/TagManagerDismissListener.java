/*
 * Click handler that dismisses the tag manager activity's dialog. The activity's dialog field must
 * be set before any click arrives.
 */
package app.im.callback;

import android.view.View;

import com.torleria.qianqian.activity.TagManagerActivity;

public class TagManagerDismissListener implements View.OnClickListener {

    public final TagManagerActivity activity;

    public TagManagerDismissListener(TagManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
    }
}

/*
 * Touch listener for the nickname field that installs the clear icon as the right-hand drawable on
 * every touch, and empties the field when a touch is released over the icon it had before this
 * touch.
 */
package app.my.click;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.torleria.qianqian.R;
import com.torleria.qianqian.fragment.my.NameActivity;

public class NameClearTouch implements android.view.View.OnTouchListener {
    public final NameActivity activity;

    public NameClearTouch(NameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(android.view.View v, MotionEvent event) {
        // Shows the clear icon, then clears the input when the touch is released over it
        Drawable drawable = activity.nameEdit.getCompoundDrawables()[2];
        // getDrawable(int) on Resources is deprecated on newer platform levels but still returns
        // the drawable here.
        Drawable rightDrawable = activity.getResources().getDrawable(R.drawable.cleartext);
        // Bounds are 40 by 40 pixels, shifted 40 to the left of the drawable's slot.
        rightDrawable.setBounds(-40, 0, 0, 40);
        activity.nameEdit. setCompoundDrawables(null, null, rightDrawable, null);
        // The drawable was read before the icon was installed, so on the first touch of a field
        // without one the method stops here and only the icon appears.
        if (drawable == null)
            return false;
        if (event.getAction() != MotionEvent.ACTION_UP)
            return false;
        double x = event.getX();
        // Example: width 640, right padding 24 and an intrinsic icon width of 48 give a threshold
        // of 568, so a release at x=600 clears the name.
        if (x > activity.nameEdit.getWidth()
                - activity.nameEdit.getPaddingRight()
                - drawable.getIntrinsicWidth())
            activity.nameEdit.setText("");
        // Returning false passes the event on to the field's own handling, so the touch still
        // focuses and positions the cursor.
        return false;
    }
}

/*
 * Touch listener for the WeChat id field that installs the clear icon as the right-hand drawable
 * on every touch, and empties the field when a touch is released over the icon it had before this
 * touch.
 */
package app.my.click;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.torleria.qianqian.R;
import com.torleria.qianqian.fragment.my.WeiXinActivity;

public class WeiXinClearTouch implements android.view.View.OnTouchListener {
    public final WeiXinActivity activity;

    public WeiXinClearTouch(WeiXinActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(android.view.View v, MotionEvent event) {
        // Shows the clear icon, then clears the input when the touch is released over it
        Drawable drawable = activity.wechatEdit.getCompoundDrawables()[2];
        // getDrawable(int) on Resources is deprecated on newer platform levels but still returns
        // the drawable here.
        Drawable rightDrawable = activity.getResources().getDrawable(R.drawable.cleartext);
        // Bounds are 40 by 40 pixels, shifted 40 to the left of the drawable's slot.
        rightDrawable.setBounds(-40, 0, 0, 40);
        activity.wechatEdit. setCompoundDrawables(null, null, rightDrawable, null);
        // The drawable was read before the icon was installed, so on the first touch of a field
        // without one the method stops here and only the icon appears.
        if (drawable == null)
            return false;
        if (event.getAction() != MotionEvent.ACTION_UP)
            return false;
        double x = event.getX();
        // Example: width 560, right padding 20 and a 40-wide icon give a threshold of 500, so a
        // release at x=520 empties the field.
        if (x > activity.wechatEdit.getWidth()
                - activity.wechatEdit.getPaddingRight()
                - drawable.getIntrinsicWidth())
            activity.wechatEdit.setText("");
        // The event is never consumed, so the field's normal focus and cursor handling still run.
        return false;
    }
}

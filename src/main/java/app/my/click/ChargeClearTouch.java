/*
 * Touch listener for the recharge amount field that empties the field when a touch is released
 * over its right-hand compound drawable, and never consumes the event.
 */
package app.my.click;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.torleria.qianqian.activity.RechargeActivity;

public class ChargeClearTouch implements android.view.View.OnTouchListener {
    public final RechargeActivity activity;

    public ChargeClearTouch(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(android.view.View v, MotionEvent event) {
        // Clears the input when the touch is released over the right-hand drawable
        Drawable drawable = activity.amountInput.getCompoundDrawables()[2];
        if (drawable == null)
            return false;
        if (event.getAction() != MotionEvent.ACTION_UP)
            return false;
        double x = event.getX();
        // The hit area is the icon's intrinsic width measured in from the right padding, e.g.
        // width 500, padding 16 and a 40-wide icon clear only for x above 444.
        if (x > activity.amountInput.getWidth()
                - activity.amountInput.getPaddingRight()
                - drawable.getIntrinsicWidth())
            activity.amountInput.setText("");
        // Returning false lets the field's own touch handling run as well, so cursor placement and
        // focus still happen.
        return false;
    }
}

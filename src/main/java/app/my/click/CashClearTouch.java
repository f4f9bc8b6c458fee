/*
 * Touch listener for the cash-out amount field that empties the field when a touch is released
 * over its right-hand compound drawable, and leaves every event unconsumed.
 */
package app.my.click;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.torleria.qianqian.activity.CashOutActivity;

public class CashClearTouch implements android.view.View.OnTouchListener {
    public final CashOutActivity activity;

    public CashClearTouch(CashOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(android.view.View v, MotionEvent event) {
        // Clears the input when the touch is released over the right-hand drawable
        Drawable drawable = activity.amountInput.getCompoundDrawables()[2];
        // Index 2 of getCompoundDrawables is the right drawable; with none set there is no icon to
        // hit.
        if (drawable == null) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return false;
        double x = event.getX();
        // Example: width 600, right padding 20 and a 48-wide icon give a threshold of 532, so a
        // release at x=540 clears the text and one at x=500 does not.
        if (x > activity.amountInput.getWidth() - activity.amountInput.getPaddingRight() - drawable.getIntrinsicWidth())
            activity.amountInput.setText("");
        return false;

    }
}

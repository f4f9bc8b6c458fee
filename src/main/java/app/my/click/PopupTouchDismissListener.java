/*
 * Touch handler for a PickerPopupWindow's content view. It dismisses the window when a finger
 * lifts above the top edge of pop_panel.
 */
package app.my.click;

import android.view.MotionEvent;
import android.view.View;

import com.torleria.qianqian.R;

public class PopupTouchDismissListener implements View.OnTouchListener {

    public final PickerPopupWindow popup;

    public PopupTouchDismissListener(PickerPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int height = popup.contentView.findViewById(R.id.pop_panel).getTop();
        int y = (int) motionEvent.getY();
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Example: if pop_panel's top is 400, a release at y 250 dismisses the window and a
            // release at 500 does not.
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}

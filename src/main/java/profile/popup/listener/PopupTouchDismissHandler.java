/*
 * Touch handler that dismisses its PopupWindow when a finger lifts above the top of age_panel,
 * which it looks up inside the touched view.
 */
package profile.popup.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.torleria.qianqian.R;

public final class PopupTouchDismissHandler implements View.OnTouchListener {

    public final PopupWindow window;

    public PopupTouchDismissHandler(PopupWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = v.findViewById(R.id.age_panel).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                window.dismiss();
            }
        }
        // Returning true consumes every touch passed to this handler, including touches below the
        // panel.
        return true;
    }
}

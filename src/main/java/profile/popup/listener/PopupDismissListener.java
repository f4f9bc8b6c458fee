/*
 * Click handler that dismisses whatever PopupWindow it holds; the age picker binds it to its back
 * view.
 */
package profile.popup.listener;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListener implements View.OnClickListener {

    public final PopupWindow window;

    public PopupDismissListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //关闭popwindow
        window.dismiss();
    }
}

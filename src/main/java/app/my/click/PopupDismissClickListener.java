/*
 * Click handler that dismisses its PickerPopupWindow; PickerPopupWindow binds it to the back view.
 */
package app.my.click;

import android.view.View;

public class PopupDismissClickListener implements View.OnClickListener {

    public final PickerPopupWindow popup;

    public PopupDismissClickListener(PickerPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();//关闭popwindow
    }
}

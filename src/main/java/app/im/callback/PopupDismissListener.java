/*
 * Click handler that closes its popup only if it is currently showing, so a repeated tap does
 * nothing.
 */
package app.im.callback;

import android.view.View;

import com.torleria.qianqian.activity.MemberCenterActivity;
import com.torleria.qianqian.utils.MyPopupWindow;

public class PopupDismissListener implements View.OnClickListener {

    public final MyPopupWindow popup;

    public PopupDismissListener(MemberCenterActivity activity, MyPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}

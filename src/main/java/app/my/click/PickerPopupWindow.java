/*
 * PopupWindow subclass whose constructor does all the setup: it inflates my_value_popupwindow and
 * wires the layout's three buttons. Cancel and OK go to listeners supplied by the caller. The back
 * view and a touch above pop_panel dismiss the window through PopupDismissClickListener and
 * PopupTouchDismissListener. A caller only has to show it.
 */
package app.my.click;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torleria.qianqian.R;

public class PickerPopupWindow extends PopupWindow {

    public View contentView;
    public Context context;
    /**
     * Passed straight to btn_cancel and btn_ok with no wrapping, so the window stays open after
     * these clicks unless the listeners dismiss it themselves.
     */
    public View.OnClickListener cancelListener, okListener;

    public PickerPopupWindow(Activity context, View.OnClickListener cancelListener,
                             View.OnClickListener okListener) {
        super(context);
        this.context = context;
        this.cancelListener = cancelListener;
        this.okListener = okListener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.my_value_popupwindow, null);

        //findView

        TextView btnOK = contentView.findViewById(R.id.btn_ok);
        TextView btnCancel = contentView.findViewById(R.id.btn_cancel);
        TextView btnClose = contentView.findViewById(R.id.back);

        btnCancel.setOnClickListener(this.cancelListener);
        btnOK.setOnClickListener(okListener);
        btnClose.setOnClickListener(new PopupDismissClickListener(this));

        setContentView(contentView);
        setAnimationStyle(R.style.Animation);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A transparent background keeps the layout's own look while still giving the window a
        // background drawable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.setOnTouchListener(new PopupTouchDismissListener(this));
    }

}

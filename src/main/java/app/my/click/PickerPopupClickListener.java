/*
 * Builds and shows an age picker popup, anchored to the bottom of the screen, each time the bound
 * view is clicked. The wheel lists the activity's ageOptions. Confirm goes to
 * PickerConfirmListener, which reaches the activity through the PickerCallbackImpl that wraps this
 * listener. The back view and a touch above the panel dismiss the popup through
 * PopupDismissListener and PopupTouchDismissHandler.
 */
package app.my.click;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torleria.qianqian.R;
import com.torleria.qianqian.fragment.my.PersonalActivity;
import com.lvfq.pickerview.lib.WheelView;

import com.lvfq.pickerview.adapter.ArrayWheelAdapter;

import profile.popup.listener.PickerCallback;
import profile.popup.listener.PickerConfirmListener;
import profile.popup.listener.PopupDismissListener;
import profile.popup.listener.PopupTouchDismissHandler;

import java.util.ArrayList;

public class PickerPopupClickListener implements View.OnClickListener {

    public final PersonalActivity activity;

    public PickerPopupClickListener(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PersonalActivity activity = this.activity;
        //取数据
        ArrayList<Integer> ageOptions = activity.ageOptions;
        //创建popupWindow
        PickerCallback callback = new PickerCallbackImpl(this);
        // A new window and view tree are built on every click, so no state carries over from an
        // earlier popup.
        PopupWindow popWnd = new PopupWindow();
        //设置布局
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_age, null);
        TextView btnConfirm = view.findViewById(R.id.btn_confirm);
        WheelView wheelView = view.findViewById(R.id.wv);
        // PickerConfirmListener maps the wheel index back through the same activity.ageOptions
        // list, so that list must not change while the popup is open.
        wheelView.setAdapter(new ArrayWheelAdapter<>(ageOptions));
        wheelView.setCyclic(false);
        wheelView.setTextSize(16);
        btnConfirm.setOnClickListener(new PickerConfirmListener(popWnd, callback, wheelView));
        //添加按钮监听
        view.findViewById(R.id.back).setOnClickListener(new PopupDismissListener(popWnd));
        // Touches on the root view go to PopupTouchDismissHandler, which closes the window when a
        // finger lifts above the age_panel view.
        view.setOnTouchListener(new PopupTouchDismissHandler(popWnd));
        //设置popupWindow的View
        popWnd.setContentView(view);
        //设置popupWindow外部可点击
        popWnd.setOutsideTouchable(true);
        //聚焦
        popWnd.setFocusable(true);
        popWnd.setBackgroundDrawable(new BitmapDrawable());
        popWnd.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popWnd.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 显示窗口
        popWnd.showAtLocation(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
    }

    // 回调，供确认监听器取回当前的 activity
    public static class PickerCallbackImpl implements PickerCallback {
        /**
         * Holds the click listener so that PickerConfirmListener can cast its PickerCallback back
         * to this type and read outer.activity.
         */
        public final PickerPopupClickListener outer;

        public PickerCallbackImpl(PickerPopupClickListener outer) {
            this.outer = outer;
        }
    }
}

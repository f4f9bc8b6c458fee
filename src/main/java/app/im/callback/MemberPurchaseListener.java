package app.im.callback;

import android.view.View;

import com.torleria.qianqian.activity.MemberCenterActivity;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.MyPopupWindow;
import com.torleria.qianqian.utils.ToastUtils;

/**
 * Starts a purchase for the selected plan and closes the popup afterwards.
 */
public class MemberPurchaseListener implements View.OnClickListener {

    public final MyPopupWindow popup;

    public final MemberCenterActivity activity;

    public MemberPurchaseListener(MemberCenterActivity activity, MyPopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // Plan 0 only shows a toast from a string resource. Plans 1 to 3 purchase with their
        // matching price, and any other value does nothing.
        if (activity.selectedPlan == 0) {
            ToastUtils.showToast(activity, activity.getResources().getString(2131820626));
        } else if (activity.selectedPlan == 1) {
            activity.orderViewModel.purchase(MMKVManger.getInstance().getUserId(), "1", activity.priceOne);
        } else if (activity.selectedPlan == 2) {
            activity.orderViewModel.purchase(MMKVManger.getInstance().getUserId(), "2", activity.priceTwo);
        } else if (activity.selectedPlan == 3) {
            activity.orderViewModel.purchase(MMKVManger.getInstance().getUserId(), "3", activity.priceThree);
        }
        // Runs in every branch, so the popup also closes after the plan 0 toast.
        popup.dismiss();
    }
}

/*
 * Click handler for a membership popup button. It starts payment for the chosen plan through the
 * account view model's payMemberByAlipay, sending the stored user id, then closes the popup.
 */
package app.im.callback;

import android.view.View;

import com.torleria.qianqian.R;
import com.torleria.qianqian.activity.MemberCenterActivity;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.utils.MyPopupWindow;
import com.torleria.qianqian.utils.ToastUtils;

public class MemberPurchaseListener implements View.OnClickListener {

    public final MyPopupWindow popup;

    public final MemberCenterActivity activity;

    public MemberPurchaseListener(MemberCenterActivity activity, MyPopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // selectedLevel 0 means no plan is chosen and shows a toast. Levels 1, 2 and 3 send that
        // level as a string with the basic, premium or lifetime price. Any other value sends
        // nothing, and the popup is dismissed in every case.
        if (activity.selectedLevel == 0) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.member_plan_unselected));
        } else if (activity.selectedLevel == 1) {
            activity.accountViewModel.payMemberByAlipay(MMKVManger.getInstance().getUserId(), "1", activity.priceBasic);
        } else if (activity.selectedLevel == 2) {
            activity.accountViewModel.payMemberByAlipay(MMKVManger.getInstance().getUserId(), "2", activity.pricePremium);
        } else if (activity.selectedLevel == 3) {
            activity.accountViewModel.payMemberByAlipay(MMKVManger.getInstance().getUserId(), "3", activity.priceLifetime);
        }
        popup.dismiss();
    }
}

/*
 * A click on the recharge screen shows its clear button once the amount field has non-blank text.
 */
package app.my.click;

import com.torleria.qianqian.activity.RechargeActivity;

public class ChargeInputWatchClick implements android.view.View.OnClickListener {
    public final RechargeActivity activity;

    public ChargeInputWatchClick(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // Text that is only whitespace counts as empty after trim, and in that case the button's
        // visibility is left as it was.
        if (activity.amountInput.getText().toString().trim().length() != 0) {
            activity.clearButton.setVisibility(android.view.View.VISIBLE);
        }
    }
}

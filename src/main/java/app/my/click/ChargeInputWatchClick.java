package app.my.click;

import com.torleria.qianqian.fragment.my.ChargeActivity;

public class ChargeInputWatchClick implements android.view.View.OnClickListener {
    public final ChargeActivity activity;

    public ChargeInputWatchClick(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // Only shows the clear button for non-blank input; this handler never hides it.
        if (activity.amountEdit.getText().toString().trim().length() != 0) {
            activity.clearButton.setVisibility(android.view.View.VISIBLE);
        }
    }
}

/*
 * Records the chosen gender on SexActivity whenever the radio group's selection changes.
 */
package app.my.click;

import android.widget.RadioGroup;

import com.torleria.qianqian.fragment.my.SexActivity;

public class SexRadioChange implements RadioGroup.OnCheckedChangeListener {
    public final SexActivity activity;

    public SexRadioChange(SexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The stored value is the radio button's label text, and SexSubmitClick sends exactly that
        // string to the server.
        if (activity.maleRadio.getId() == checkedId) {
            activity.sex = activity.maleRadio.getText().toString();
        } else if (activity.femaleRadio.getId() == checkedId) {
            activity.sex = activity.femaleRadio.getText().toString();

        }
    }
}

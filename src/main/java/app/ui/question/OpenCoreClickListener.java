/*
 * Click handler that opens CoreActivity from the given QuestionActivity and then finishes that
 * activity, so pressing back does not return to the questionnaire screen.
 */
package app.ui.question;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.fragment.home.QuestionActivity;

public class OpenCoreClickListener implements View.OnClickListener {

    public final QuestionActivity activity;
    public OpenCoreClickListener(QuestionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CoreActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

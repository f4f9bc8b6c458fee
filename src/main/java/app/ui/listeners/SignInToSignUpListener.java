package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.sign_in;
import com.torleria.qianqian.sign_up;

/**
 * Opens sign_up and then finishes sign_in, so sign_in is not left on the back stack.
 */
public class SignInToSignUpListener implements View.OnClickListener {
    public final sign_in activity;

    public SignInToSignUpListener(sign_in activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent toResgin = new Intent(activity, sign_up.class);
        activity.startActivity(toResgin);
        activity.finish();
    }
}

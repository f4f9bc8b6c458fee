package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.LoginActivity;

/**
 * Opens LoginActivity (login and register) anew and then finishes this one, so it is not left on the back stack.
 */
public class SignInToSignUpListener implements View.OnClickListener {
    public final LoginActivity activity;

    public SignInToSignUpListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.LoginActivity;

/**
 * Opens CoreActivity and then finishes LoginActivity, so it is not left on the back stack.
 */
public class SignInToCoreListener implements View.OnClickListener {
    public final LoginActivity activity;

    public SignInToCoreListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CoreActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.sign_in;

/**
 * Opens CoreActivity and then finishes sign_in, so sign_in is not left on the back stack.
 */
public class SignInToCoreListener implements View.OnClickListener {
    public final sign_in activity;

    public SignInToCoreListener(sign_in activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, CoreActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Clickable span for the login screen text. Tapping it opens the service agreement activity, and
 * the text is drawn in a fixed blue.
 */
package app.im.callback;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.torleria.qianqian.activity.LoginActivity;
import com.torleria.qianqian.activity.ServiceActivity;

public class ServiceAgreementSpan extends ClickableSpan {

    public final LoginActivity activity;

    public ServiceAgreementSpan(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d("TAGTAGTAG", "onClick: 11");
        activity.startActivity(new Intent(activity, ServiceActivity.class));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This replaces ClickableSpan's default link look, so the text is #3072F6 with the usual
        // underline turned off.
        ds.setColor(Color.parseColor("#3072F6"));
        ds.setUnderlineText(false);
    }
}

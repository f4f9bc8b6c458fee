/*
 * Clickable span for the login screen text. Tapping it opens the privacy activity, and the text is
 * drawn in a fixed blue.
 */
package app.im.callback;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.torleria.qianqian.activity.LoginActivity;
import com.torleria.qianqian.activity.PrivacyActivity;

public class PrivacyPolicySpan extends ClickableSpan {

    public final LoginActivity activity;

    public PrivacyPolicySpan(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.d("TAGTAGTAG", "onClick: 22");
        activity.startActivity(new Intent(activity, PrivacyActivity.class));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overriding updateDrawState replaces the default link styling, so the text stays #3072F6
        // without the underline ClickableSpan normally draws.
        ds.setColor(Color.parseColor("#3072F6"));
        ds.setUnderlineText(false);
    }
}

package app.im.callback;

import android.os.Build;

import com.torleria.qianqian.activity.MessageActivity;

import d.h.a.a.c1.a_2;
import d.h.a.a.e1.j;

import java.util.List;

public class AlbumSelectListener implements j {
    public final com.torleria.qianqian.activity.MessageActivity activity;

    public AlbumSelectListener(MessageActivity activity) {
        this.activity = activity;
    }

    // 相册选择回调
    @Override
    public void b(List list) {
        // Only the first picked item is used, so an empty list throws.
        a_2 image = (a_2) list.get(0);
        // API 29 and later read g, older versions read c. The value is passed straight to
        // sendOrPrompt.
        if (Build.VERSION.SDK_INT >= 29) {
            activity.pendingContent = image.g;
        } else {
            activity.pendingContent = image.c;
        }
        MessageActivity.sendOrPrompt(activity, activity.pendingContent);
    }

    // 取消选择
    @Override
    public void a() {
    }
}

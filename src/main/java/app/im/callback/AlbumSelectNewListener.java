package app.im.callback;

import android.os.Build;

import com.torleria.qianqian.activity.MessageNewActivity;

import d.h.a.a.c1.a_2;
import d.h.a.a.e1.j;

import java.util.List;

/**
 * Album result for MessageNewActivity. It only stages the picked image on redPacketViewModel and
 * sends nothing itself.
 */
public class AlbumSelectNewListener implements j {
    public final com.torleria.qianqian.activity.MessageNewActivity activity;

    public AlbumSelectNewListener(MessageNewActivity activity) {
        this.activity = activity;
    }

    // 相册选择回调
    @Override
    public void b(List list) {
        a_2 image = (a_2) list.get(0);
        String path;
        // API 29 and later read g, older versions read c. The same value goes to pendingContent
        // and to the view model.
        if (Build.VERSION.SDK_INT >= 29) {
            path = activity.pendingContent = image.g;
            activity.redPacketViewModel.setPendingImage(path);
        } else {
            path = activity.pendingContent = image.c;
            activity.redPacketViewModel.setPendingImage(path);
        }
    }

    // 取消选择
    @Override
    public void a() {
    }
}

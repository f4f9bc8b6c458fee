/*
 * Album picker callback for MessageNewActivity. It takes the first picked LocalMedia, stores its
 * path on the activity's imagePath and hands that path to sendOrPrompt; cancelling does nothing.
 */
package app.im.callback;

import android.os.Build;

import com.torleria.qianqian.activity.MessageNewActivity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class AlbumSelectListener implements OnResultCallbackListener {
    public final MessageNewActivity activity;

    public AlbumSelectListener(MessageNewActivity activity) {
        this.activity = activity;
    }

    // 相册选择回调
    @Override
    public void onResult(List list) {
        // Only the first entry is read, and get(0) throws if the result list is empty.
        LocalMedia image = (LocalMedia) list.get(0);
        // API 29 and later read getAndroidQToPath, older versions getRealPath. The value is passed straight to
        // sendOrPrompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.imagePath = image.getAndroidQToPath();
        } else {
            activity.imagePath = image.getRealPath();
        }
        // imagePath is written before this call, so the activity keeps the path after sending.
        MessageNewActivity.sendOrPrompt(activity, activity.imagePath);
    }

    // 取消选择
    @Override
    public void onCancel() {
    }
}

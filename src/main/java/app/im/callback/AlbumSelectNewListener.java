package app.im.callback;

import android.os.Build;

import com.torleria.qianqian.activity.MessageNewActivity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * Album result for MessageNewActivity. It only uploads the picked image through imageUploadViewModel and
 * sends nothing itself.
 */
public class AlbumSelectNewListener implements OnResultCallbackListener {
    public final MessageNewActivity activity;

    public AlbumSelectNewListener(MessageNewActivity activity) {
        this.activity = activity;
    }

    // 相册选择回调
    @Override
    public void onResult(List list) {
        LocalMedia image = (LocalMedia) list.get(0);
        String path;
        // API 29 and later read getAndroidQToPath, older versions getRealPath. The same value goes to imagePath
        // and to the view model.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = activity.imagePath = image.getAndroidQToPath();
            activity.imageUploadViewModel.uploadImage(path);
        } else {
            path = activity.imagePath = image.getRealPath();
            activity.imageUploadViewModel.uploadImage(path);
        }
    }

    // 取消选择
    @Override
    public void onCancel() {
    }
}

/*
 * Adds images chosen in the picture picker to the new-commodity screen while keeping the total at
 * no more than 10. Accepted paths are appended to the activity's list, then the count, the adapter
 * and the "n/10" label are updated together.
 */
package app.im.callback;

import android.os.Build;

import com.torleria.qianqian.activity.IncreaseCommodityActivity;
import com.torleria.qianqian.utils.ToastUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class IncreaseCommodityImageCallback implements OnResultCallbackListener {

    public final IncreaseCommodityActivity activity;

    public IncreaseCommodityImageCallback(IncreaseCommodityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(List result) {
        // A batch that would go over the limit is rejected whole, not trimmed. With 8 images
        // chosen, picking 3 gives 11 > 10, so the "over 10 images" toast shows and none are added.
        // Picking 2 reaches exactly 10 and is accepted.
        if (activity.imageCount + result.size() > 10) {
            ToastUtils.showToast(activity, "所选图片已超过10张，请重新选择");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (int i = 0; i < result.size(); i++) {
                    activity.selectedImages.add(((LocalMedia) result.get(i)).getAndroidQToPath());
                }
            } else {
                for (int i = 0; i < result.size(); i++) {
                    activity.selectedImages.add(((LocalMedia) result.get(i)).getRealPath());
                }
            }
            // The count grows by the batch size, in step with the paths just appended. For
            // example, 4 + 3 makes the label read 7/10.
            activity.imageCount += result.size();
            activity.imageAdapter.notifyDataSetChanged();
            activity.countText.setText(activity.imageCount + "/10");
        }
    }
}

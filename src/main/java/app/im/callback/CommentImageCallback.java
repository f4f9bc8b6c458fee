/*
 * Takes the images chosen in the picture picker for the comment screen and stores their file paths
 * on the activity. It then rebuilds the image container as one 200x200 tile per path. All old
 * tiles are removed first, so the container always matches the latest pick and does not pile up.
 * Tapping a tile hands its position and view to the activity's removeImage.
 */
package app.im.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torleria.qianqian.activity.CommentActivity;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class CommentImageCallback implements OnResultCallbackListener {

    public final CommentActivity activity;

    public CommentImageCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onResult(List result) {
        // A new list replaces any earlier selection, which matches the container being cleared
        // further down.
        activity.imagePaths = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            // On Android 10 (Q) and later the picker's getAndroidQToPath value is used. Older
            // versions use getRealPath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.imagePaths.add(((LocalMedia) result.get(i)).getAndroidQToPath());
            } else {
                activity.imagePaths.add(((LocalMedia) result.get(i)).getRealPath());
            }

        }
        final CommentActivity activity = this.activity;
        activity.imageContainer.removeAllViews();
        List<String> paths = this.activity.imagePaths;
        for (int i = 0; i < paths.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each tile shows the full decoded bitmap. Its on-screen size comes from the 200x200
            // layout params with FIT_CENTER scaling.
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i));
            Bitmap smallBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            smallBitmap.setHeight(200);
            smallBitmap.setWidth(200);
            imageView.setImageBitmap(bitmap);
            // removeImage receives the tile's current position in the container together with the
            // tapped view.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.removeImage(activity.imageContainer.indexOfChild(view), view);
                }
            });
            // These sizes are raw pixels, not dp, so the tiles look smaller on denser screens.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(200, 200);
            imageView.setLayoutParams(params);
            activity.imageContainer.addView(imageView);
        }

    }
}

package app.im.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torleria.qianqian.activity.CommentActivity;

import d.h.a.a.c1.a_2;

import d.h.a.a.e1.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives picked images for a comment and shows each one as a 200 by 200 tile in the activity's
 * image container.
 */
public class CommentImageCallback implements j {

    public final CommentActivity activity;

    public CommentImageCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {

    }

    @Override
    public void b(List result) {
        // Replaces the activity's path list instead of appending to it, so the paths always
        // reflect the latest pick only.
        activity.imagePaths = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            // On Android 10 (Q) and later, each result's path comes from a different field than on
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.imagePaths.add(((a_2) result.get(i)).g);
            } else {
                activity.imagePaths.add(((a_2) result.get(i)).c);
            }

        }
        final CommentActivity activity = this.activity;
        List<String> mList = this.activity.imagePaths;
        for (int i = 0; i < mList.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Bitmap bitmap = BitmapFactory.decodeFile(mList.get(i));
            Bitmap smallBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            smallBitmap.setHeight(200);
            smallBitmap.setWidth(200);
            imageView.setImageBitmap(bitmap);
            // Each tile keeps the index it was created with, and removeImage receives that fixed
            // index together with the tapped view.
            final int staticI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.removeImage(staticI, view);
                }
            });
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(200, 200);
            imageView.setLayoutParams(params);
            activity.imageContainer.addView(imageView);
        }

    }
}

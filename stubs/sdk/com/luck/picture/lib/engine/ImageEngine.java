// Stand-in for PictureSelector's engine.ImageEngine (how the picker loads pictures into its views; the app supplies one over Glide).
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

/**
 * Only the grid loader is declared here, while PictureSelector's ImageEngine also requires
 * loadImage and loadFolderImage.
 */
public interface ImageEngine {

    void loadGridImage(Context context, String url, ImageView imageView);
}

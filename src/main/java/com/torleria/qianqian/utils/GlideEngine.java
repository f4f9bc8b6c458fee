/*
 * Lets the picture selector load its grid thumbnails through Glide.
 */
package com.torleria.qianqian.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Loads the picture selector's grid cells with Glide as centre-cropped thumbnails.
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Decodes at 200 by 200 px whatever the source size, which keeps each cell's bitmap small.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}

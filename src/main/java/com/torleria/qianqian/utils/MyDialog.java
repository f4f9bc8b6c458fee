/*
 * Builds a Dialog around a ready-made view and centres it in its window.
 */
package com.torleria.qianqian.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A centred dialog in the given theme showing the given view. A width or height of 0 keeps the
 * size the theme gives; a positive value sets it in px.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // MATCH_PARENT and WRAP_CONTENT are negative, so passing them leaves the theme's size in
        // place. Only a px count takes effect, for height as well as width.
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        // The changed attributes take effect only once they are written back to the window.
        window.setAttributes(params);
    }
}

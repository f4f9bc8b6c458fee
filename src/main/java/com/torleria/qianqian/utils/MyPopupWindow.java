/*
 * Builds a PopupWindow that gets a transparent background drawable as soon as it is constructed.
 */
package com.torleria.qianqian.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow of the given view and size. The transparent background lets an outside touch
 * close it once setOutsideTouchable(true) is set, on every platform version.
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

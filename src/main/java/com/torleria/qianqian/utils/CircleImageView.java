/*
 * Draws the image clipped to a centred circle, and a stroked ring on top when the vip flag is set.
 * onDraw rebuilds the clip path from the current size each frame, so a resize needs no extra
 * handling. ifVip only stores the flag and requests a redraw.
 */
package com.torleria.qianqian.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn inside the largest circle that fits its bounds. ifVip(true) adds a gold ring
 * around that circle.
 */
public class CircleImageView extends AppCompatImageView {

    public final Path clipPath = new Path();
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean vip;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#f5c242"));
        // A 2 dp stroke: at density 3 the ring is 6 px wide.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // CENTER_CROP makes the image cover the whole view, so the circle has no blank areas.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void ifVip(boolean vip) {
        this.vip = vip;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking the smaller half-size keeps the circle inside a non-square view. For example,
        // 100×60 gives a radius of 30.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so the ring drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (vip) {
            // Insetting by half the stroke keeps the ring inside the circle. With radius 30 and a
            // 6 px stroke, it is drawn at 27 and spans 24 to 30.
            canvas.drawCircle(cx, cy, radius - ringPaint.getStrokeWidth() / 2, ringPaint);
        }
    }
}

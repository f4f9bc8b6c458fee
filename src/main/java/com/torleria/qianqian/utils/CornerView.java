/*
 * A text view that paints a filled rounded rectangle behind its text. The fill colour comes from
 * the CornerView_color attribute, or _fcfcfc when none is given. onLayout sizes the rectangle to
 * the whole view, and draw paints it before the normal text drawing, so the text sits on top.
 * setCorner and setBG change the radius and the colour and trigger a redraw.
 */
package com.torleria.qianqian.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torleria.qianqian.R;

public class CornerView extends AppCompatTextView {

    public final RectF roundRect = new RectF();
    /**
     * The starting value counts as dp: init multiplies it by the display density, so on a density
     * of 3.0 it becomes 1800 pixels.
     */
    public float radius = 600;
    public final Paint zonePaint = new Paint();

    public int bg = getResources().getColor(R.color._fcfcfc);

    public CornerView(Context context) {
        super(context);
        // The one-argument constructor reads no attributes, so bg keeps its field default.
        init();
    }

    public CornerView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.getTheme()
                .obtainStyledAttributes(
                        attrs, R.styleable.CornerView, defStyleAttr, 0);
        // Read before init so that the paint is given the attribute colour and not the field
        // default.
        bg = attributes.getColor(R.styleable.CornerView_color, getResources().getColor(R.color._fcfcfc));
        attributes.recycle();
        init();
    }

    private void init() {
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(bg);

        final float density = getResources().getDisplayMetrics().density;

        radius = radius * density;
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle is painted before super.draw, so the view's own content is drawn over it.
        canvas.drawRoundRect(roundRect, radius, radius, zonePaint);
        canvas.save();
        canvas.restore();
        super.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int w = getWidth();
        final int h = getHeight();

        // Recomputed on every layout so the background always covers the current width and height.
        roundRect.set(0, 0, w, h);
    }

    public void setCorner(float cornerRadius) {
        // Unlike the starting value, this radius is used as given in pixels, with no density
        // scaling.
        radius = cornerRadius;
        invalidate();
    }

    public void setBG(int bg) {
        this.bg = bg;
        zonePaint.setColor(bg);
        invalidate();
    }

}

/*
 * Draws starCount stars from one shared Path and fills each star from the left by how much of it
 * starMark covers. Touches turn an x position into a mark through setStarMark, which code callers
 * use too. setStarMark rounds up when integerMark is set, clamps the mark and redraws. Sizes are
 * fixed px from density, so measuring, drawing and touch mapping all use the same star stride.
 */
package com.torleria.qianqian.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars for a rating. Touching or dragging sets the mark from the touch position;
 * with setIntegerMark(true) the mark is rounded up to whole stars.
 */
public class StarBar extends View {

    /**
     * Read by measuring, drawing and clamping, so change it before the view is measured.
     */
    public int starCount = 5;
    public float starMark;
    public boolean integerMark;
    /**
     * starSize and starDistance are 28 dp and 8 dp converted to px in the constructor. The stride
     * from one star's left edge to the next is their sum.
     */
    public final float starSize;
    public final float starDistance;
    public final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path starPath = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = 28 * density;
        starDistance = 8 * density;
        emptyPaint.setColor(Color.parseColor("#dddddd"));
        fillPaint.setColor(Color.parseColor("#ffb400"));
        // One five-pointed star of size starSize with its top-left corner at (0, 0).
        float r = starSize / 2;
        // The star has ten points, alternating between outer radius r and inner radius 0.4r, 36
        // degrees apart and starting at 90 degrees. Subtracting from r flips y, so the first point
        // (cos 0, sin 1) lands at (r, 0), the top tip.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float len = i % 2 == 0 ? r : r * 0.4f;
            float x = r - (float) (len * Math.cos(angle));
            float y = r - (float) (len * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setRating(int rating) {
        setStarMark(rating);
    }

    public void setStarMark(float mark) {
        if (integerMark) {
            // Rounds up before clamping: 2.1 becomes 3, so any touch inside a star counts that
            // star whole.
            mark = (float) Math.ceil(mark);
        }
        // Clamps to 0..starCount, so 7 gives 5 and -1 gives 0.
        starMark = Math.max(0, Math.min(starCount, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 1, the width is 5 × 28 + 4 × 8 = 172 px plus padding. resolveSize then
        // applies the parent's limit.
        int width = (int) (starCount * starSize + (starCount - 1) * starDistance) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < starCount; i++) {
            float left = getPaddingLeft() + i * (starSize + starDistance);
            // save/restore undoes this star's translate and clip, so the next star is drawn
            // unclipped at its own offset.
            canvas.save();
            canvas.translate(left, getPaddingTop());
            canvas.drawPath(starPath, emptyPaint);
            // The fraction of this star to fill. With starMark 3.5, stars 0 to 2 get 1, star 3
            // gets 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                // Clipping to the left part means the filled star covers the empty one only that
                // far.
                canvas.clipRect(0, 0, starSize * fill, starSize);
                canvas.drawPath(starPath, fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX() - getPaddingLeft();
            // Example at density 1 (stride 36): x = 50 gives index 1 and inStar (50 − 36) / 28 =
            // 0.5, so the mark is 1.5, or 2 with integerMark. x = 30 falls in the gap after star
            // 0, which clamps inStar to 1 and gives mark 1.
            int index = (int) (x / (starSize + starDistance));
            float inStar = Math.min(1, Math.max(0, (x - index * (starSize + starDistance)) / starSize));
            setStarMark(index + inStar);
            // Claiming ACTION_DOWN is what lets the view receive the MOVE events of the same
            // gesture.
            return true;
        }
        return super.onTouchEvent(event);
    }
}

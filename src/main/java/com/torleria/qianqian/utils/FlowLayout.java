/*
 * Builds a wrapping set of rounded TextView chips from a list of names and keeps track of which
 * chips are checked. generateButton or generateButtonBG fills the layout, and each chip's click
 * goes to onChipClick. onChipClick updates checkedViews, repaints the chip through applyLook, then
 * calls the listeners. onMeasure and onLayout use the same wrap rule with the px spacing that
 * generate sets, so measured rows and placed rows agree. textSize is read when chips are made and
 * the selected colours when a chip is repainted, so set them before generating.
 */
package com.torleria.qianqian.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out tag chips (TextViews) left to right and wraps them into rows. A tap toggles a chip:
 * checked chips take the selected background and text colours. At most mostSelected chips can be
 * checked at once; a tap past that limit only calls OnTooMuchToast.toast().
 */
public class FlowLayout extends ViewGroup {

    /**
     * position is the chip's index in the array or list given to generateButton(BG).
     */
    public interface OnClickListener {
        void onClick(TextView view, int position, boolean isChecked);
    }

    public interface OnMClickListener {
        void onClick(TextView view, boolean isChecked);
    }

    public interface OnTooMuchToast {
        void toast();
    }

    /**
     * In points (TypedValue.COMPLEX_UNIT_PT): 5 is about 11sp.
     */
    public int textSize = 5;
    /**
     * Gap in px between chips and between rows; generateButton(BG) sets it from dp.
     */
    public int spacing;
    /**
     * Tested in onChipClick before a chip is added. 0 means no chip can ever be checked. Lowering
     * it below the current count keeps the chips already checked but blocks new ones.
     */
    public int mostSelected = Integer.MAX_VALUE;
    public int backgroundSelected = Color.parseColor("#ac85fa");
    public int textSelectedColor = Color.WHITE;

    public OnClickListener onClickListener;
    public OnMClickListener onMClickListener;
    public OnTooMuchToast onTooMuchToast;

    /**
     * True for chips made by generateButtonBG (filled grey), false for generateButton (outlined).
     */
    public boolean filled;
    /**
     * Holds the checked chips in tap order and is emptied by every generate call. Lookups compare
     * by identity, because View does not override equals.
     */
    public final List<TextView> checkedViews = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setMostSelected(int mostSelected) {
        this.mostSelected = mostSelected;
    }

    /**
     * Takes a colour resource id, e.g. R.color.white.
     */
    public void setBackgroundSelected(int colorRes) {
        backgroundSelected = ContextCompat.getColor(getContext(), colorRes);
    }

    /**
     * Takes a colour resource id, e.g. R.color.black.
     */
    public void setTextSelectedColor(int colorRes) {
        textSelectedColor = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setOnMClickListener(OnMClickListener listener) {
        onMClickListener = listener;
    }

    public void setOnTooMuchToast(OnTooMuchToast toast) {
        onTooMuchToast = toast;
    }

    /**
     * Replaces the chips with outlined ones, one per name; spacingDp is the gap between them.
     */
    public void generateButton(String[] names, int spacingDp) {
        // Copies the array into a list so both entry points share generate. A null array throws
        // NullPointerException in this loop.
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        generate(list, spacingDp, false);
    }

    /**
     * Replaces the chips with filled ones, one per name; spacingDp is the gap between them.
     */
    public void generateButtonBG(List<String> names, int spacingDp) {
        generate(names, spacingDp, true);
    }

    private void generate(List<String> names, int spacingDp, boolean filled) {
        this.filled = filled;
        spacing = dp(spacingDp);
        // Old chips and their checked state are dropped together, so stale chips never count
        // toward mostSelected.
        removeAllViews();
        checkedViews.clear();
        for (int i = 0; i < names.size(); i++) {
            final TextView chip = new TextView(getContext());
            // Copied into a final local so the anonymous listener reports this chip's own index.
            final int position = i;
            chip.setText(names.get(i));
            // Read only here, so changing textSize later affects only chips from the next generate
            // call.
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PT, textSize);
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine(true);
            chip.setPadding(dp(12), dp(5), dp(12), dp(5));
            // filled was assigned first because applyLook reads it to choose the outlined or
            // filled unchecked style.
            applyLook(chip, false);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChipClick(chip, position);
                }
            });
            addView(chip);
        }
    }

    private void onChipClick(TextView chip, int position) {
        boolean isChecked;
        // A checked chip is unchecked before the limit is tested, so chips can still be cleared at
        // the limit. Example with mostSelected 2 and chips A and B checked: tapping A unchecks it,
        // while tapping C only raises the toast and returns, with no repaint and no listener call.
        if (checkedViews.contains(chip)) {
            checkedViews.remove(chip);
            isChecked = false;
        } else if (checkedViews.size() >= mostSelected) {
            if (onTooMuchToast != null) {
                onTooMuchToast.toast();
            }
            return;
        } else {
            checkedViews.add(chip);
            isChecked = true;
        }
        // The chip is repainted and both listeners run after checkedViews is updated, so a
        // listener reading its size sees the new count.
        applyLook(chip, isChecked);
        if (onClickListener != null) {
            onClickListener.onClick(chip, position, isChecked);
        }
        if (onMClickListener != null) {
            onMClickListener.onClick(chip, isChecked);
        }
    }

    private void applyLook(TextView chip, boolean isChecked) {
        // A new drawable on every call keeps one chip's colour change from showing on other chips.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(16));
        if (isChecked) {
            background.setColor(backgroundSelected);
            chip.setTextColor(textSelectedColor);
        } else {
            background.setColor(filled ? Color.parseColor("#f2f2f2") : Color.WHITE);
            if (!filled) {
                background.setStroke(dp(1), Color.parseColor("#cccccc"));
            }
            chip.setTextColor(Color.parseColor("#333333"));
        }
        chip.setBackground(background);
    }

    /**
     * Rounds to the nearest px. At density 2.75, 5 dp gives 13.75 + 0.5 = 14.25, cast to 14.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every chip goes on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild removes this view's padding from the specs before measuring the chip.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row wraps only when it already holds a chip, so a chip wider than the row sits
            // alone rather than leaving an empty row. Example with room 300, spacing 10 and widths
            // 100, 120, 90: the row reaches 100 + 10 + 120 = 230, then 230 + 10 + 90 = 330 > 300.
            // The third chip therefore starts row two, and usedWidth keeps 230.
            if (lineWidth > 0 && lineWidth + spacing + w > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // A row's height is its tallest chip, and rows are separated by spacing.
                usedHeight += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The loop never closes the last row, so it is added here. With no visible chips, both
        // sizes are just the padding.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;
        // resolveSize caps the wanted size at an AT_MOST limit and takes an EXACTLY size as given.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge in this view's own coordinates, because children are placed
        // relative to it.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Uses the same rule as onMeasure. x already includes the spacing after the previous
            // chip, so x + w > maxRight matches lineWidth + spacing + w > maxLineWidth there.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Adds the gap after the chip. The gap only matters if another chip follows on the
            // same row.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}

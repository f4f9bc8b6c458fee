/*
 * A RecyclerView decoration that gives every item the same inset on all four sides.
 */
package com.torleria.qianqian.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts half the space (given in dp) on each side of every item, so neighbouring items are one
 * full space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converts dp to px, halves it and rounds. 10 dp at density 3 gives 30 / 2 + 0.5 = 15.5,
        // so 15 px per side and 30 px between items, while the list's outer edges get only 15.
        int half = (int) (space * view.getResources().getDisplayMetrics().density / 2 + 0.5f);
        outRect.set(half, half, half, half);
    }
}

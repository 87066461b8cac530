/*
 * Decoration giving every item the same pixel inset on all four sides.
 */
package com.lorlania.zdw.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目四周留出 spaceDp 的间距
 */
public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingItemDecoration2(int spaceDp) {
        // Uses the system display metrics and rounds to nearest: 5 dp at density 2.75 is 13.75,
        // and adding 0.5 then truncating gives 14.
        space = (int) (spaceDp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own inset, so the gap between two items is twice
        // space.
        outRect.set(space, space, space, space);
    }
}

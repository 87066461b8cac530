/*
 * Decoration that reserves a strip under each item in getItemOffsets and paints it in onDraw as a
 * grey bar, inset on both sides.
 */
package com.lorlania.zdw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表条目下方的分割线，insetDp 为分割线左右缩进
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;
    private final int inset;

    public ItemDividerDecoration(Context context, int insetDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Thickness is whole pixels per dp, at least 1: density 0.75 gives 1 and density 2.75
        // gives 2.
        height = Math.max(1, (int) density);
        // Truncated: 16 dp at density 2.75 is 44 px.
        inset = (int) (insetDp * density);
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Only attached children are visited, and each bar starts at the child's bottom edge,
            // inside the space getItemOffsets reserved.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}

/*
 * RecyclerView subclass whose only addition, scrollToItem, starts a smooth scroll carried out by
 * the attached layout manager.
 */
package com.lorlania.zdw.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 画廊列表
 */
public class CustomRecycleView extends RecyclerView {

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 滚动到指定条目
    public void scrollToItem(int position) {
        smoothScrollToPosition(position);
    }
}

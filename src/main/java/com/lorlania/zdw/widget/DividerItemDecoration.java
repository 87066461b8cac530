/*
 * Thin subclass of the support-library DividerItemDecoration that passes context and orientation
 * straight through.
 */
package com.lorlania.zdw.widget;

import android.content.Context;

/**
 * 列表分割线，orientation 为 1 时是竖直列表的横线
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

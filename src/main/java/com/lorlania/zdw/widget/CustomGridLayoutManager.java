/*
 * GridLayoutManager with spanCount columns that adds nothing to the parent's vertical grid.
 */
package com.lorlania.zdw.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

/*
 * SwipeRefreshLayout subclass that only provides the XML inflation constructor and changes no
 * behaviour.
 */
package com.lorlania.zdw.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WPSwipeRefreshLayout extends SwipeRefreshLayout {

    public WPSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

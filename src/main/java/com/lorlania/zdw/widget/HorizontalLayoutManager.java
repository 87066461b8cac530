/*
 * LinearLayoutManager built with the one-argument constructor, so it starts vertical and
 * unreversed.
 */
package com.lorlania.zdw.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 默认竖直方向，需要横向时由调用者 setOrientation
 */
public class HorizontalLayoutManager extends LinearLayoutManager {

    public HorizontalLayoutManager(Context context) {
        super(context);
    }
}

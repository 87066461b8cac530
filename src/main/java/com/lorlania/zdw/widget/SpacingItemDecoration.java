package com.lorlania.zdw.widget;

import android.content.Context;

/**
 * Passes spaceDp to SpacingItemDecoration2, which converts it with the system display density.
 */
public class SpacingItemDecoration extends SpacingItemDecoration2 {

    public SpacingItemDecoration(Context context, int spaceDp) {
        super(spaceDp);
    }
}

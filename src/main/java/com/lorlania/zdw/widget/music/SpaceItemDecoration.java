/*
 * Applies the equal dp inset of SpacingItemDecoration2 on all four sides of every item.
 */
package com.lorlania.zdw.widget.music;

import android.content.Context;

import com.lorlania.zdw.widget.SpacingItemDecoration2;

public class SpaceItemDecoration extends SpacingItemDecoration2 {

    public SpaceItemDecoration(Context context, int spaceDp) {
        super(spaceDp);
    }
}

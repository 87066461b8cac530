/*
 * Level n maps to drawableIds[n - 1], so level 4 reads index 3. Only levels 1 to 10 fall inside
 * the array.
 */
package com.lorlania.zdw.ui;

import com.lorlania.zdw.R;

/**
 * 等级图标，下标 n 为 n + 1 级
 */
public class DrawableIdTable {

    public static int[] drawableIds = {R.drawable.level_1, R.drawable.level_2, R.drawable.level_3,
            R.drawable.level_4, R.drawable.level_5, R.drawable.level_6, R.drawable.level_7,
            R.drawable.level_8, R.drawable.level_9, R.drawable.level_10};
}

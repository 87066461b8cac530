/*
 * Reuses the view-list pager behaviour unchanged and only narrows the constructor argument to an
 * ArrayList.
 */
package com.lorlania.zdw.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 引导页适配器，页面列表在构造后才填充
 */
public class GuidePagerAdapter extends GiftPagerAdapter {

    public GuidePagerAdapter(ArrayList<View> pages) {
        super(pages);
    }
}

/*
 * Shows a fixed list of prebuilt page views in a ViewPager, using each view as its own page key.
 * instantiateItem detaches a page from any old parent before adding it. destroyItem only removes
 * it from the container, so the same view objects can be shown again later.
 */
package com.lorlania.zdw.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以View列表为页面的ViewPager适配器（保留列表引用）
 */
public class GiftPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public GiftPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity test works because instantiateItem returns the page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // 重新打开礼物框时，页面还挂在上一个 ViewPager 上
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pages for a later instantiateItem.
        container.removeView((View) object);
    }
}

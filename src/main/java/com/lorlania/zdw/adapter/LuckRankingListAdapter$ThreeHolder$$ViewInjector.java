/*
 * Binds the four view fields of the third-place row holder (avatar, count text, time and IP) to
 * views with matching ids, and clears them in reset. A missing id, or a view of another type,
 * makes inject throw at the first bad field, before any later field is set.
 */
package com.lorlania.zdw.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class LuckRankingListAdapter$ThreeHolder$$ViewInjector<T extends com.lorlania.zdw.adapter.LuckRankingListAdapter.ThreeHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.av_icon_three = finder.castView((View) finder.findRequiredView(source, R.id.av_icon_three, "field 'av_icon_three'"), R.id.av_icon_three, "field 'av_icon_three'");
    target.tv_number_three = finder.castView((View) finder.findRequiredView(source, R.id.tv_number_three, "field 'tv_number_three'"), R.id.tv_number_three, "field 'tv_number_three'");
    target.tv_time_three = finder.castView((View) finder.findRequiredView(source, R.id.tv_time_three, "field 'tv_time_three'"), R.id.tv_time_three, "field 'tv_time_three'");
    target.tv_ip_three = finder.castView((View) finder.findRequiredView(source, R.id.tv_ip_three, "field 'tv_ip_three'"), R.id.tv_ip_three, "field 'tv_ip_three'");
  }

  /**
   * Undoes inject by nulling the same four fields.
   */
  @Override public void reset(T target) {
    target.av_icon_three = null;
    target.tv_number_three = null;
    target.tv_time_three = null;
    target.tv_ip_three = null;
  }
}

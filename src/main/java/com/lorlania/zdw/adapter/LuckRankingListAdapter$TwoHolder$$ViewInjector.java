/*
 * Binds the four view fields of the second-place row holder to the views with matching ids in its
 * row layout, and clears them in reset. It has the same shape as the third-place binder and
 * differs only in the ids it reads.
 */
package com.lorlania.zdw.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class LuckRankingListAdapter$TwoHolder$$ViewInjector<T extends com.lorlania.zdw.adapter.LuckRankingListAdapter.TwoHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.av_icon_two = finder.castView((View) finder.findRequiredView(source, R.id.av_icon_two, "field 'av_icon_two'"), R.id.av_icon_two, "field 'av_icon_two'");
    target.tv_number_two = finder.castView((View) finder.findRequiredView(source, R.id.tv_number_two, "field 'tv_number_two'"), R.id.tv_number_two, "field 'tv_number_two'");
    target.tv_time_two = finder.castView((View) finder.findRequiredView(source, R.id.tv_time_two, "field 'tv_time_two'"), R.id.tv_time_two, "field 'tv_time_two'");
    target.tv_ip_two = finder.castView((View) finder.findRequiredView(source, R.id.tv_ip_two, "field 'tv_ip_two'"), R.id.tv_ip_two, "field 'tv_ip_two'");
  }

  /**
   * Nulls the four fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.av_icon_two = null;
    target.tv_number_two = null;
    target.tv_time_two = null;
    target.tv_ip_two = null;
  }
}

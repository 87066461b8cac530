/*
 * Binds the nine view fields of the first-place row holder to the views with matching ids in its
 * row layout, and clears them in reset. inject must run before the adapter touches any field,
 * because each field stays null until it is assigned here. The two LinearLayout fields are the
 * alternative text blocks that the adapter switches between by visibility.
 */
package com.lorlania.zdw.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class LuckRankingListAdapter$OneHolder$$ViewInjector<T extends com.lorlania.zdw.adapter.LuckRankingListAdapter.OneHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.av_icon_one = finder.castView((View) finder.findRequiredView(source, R.id.av_icon_one, "field 'av_icon_one'"), R.id.av_icon_one, "field 'av_icon_one'");
    target.tv_name_one = finder.castView((View) finder.findRequiredView(source, R.id.tv_name_one, "field 'tv_name_one'"), R.id.tv_name_one, "field 'tv_name_one'");
    target.tv_number_one = finder.castView((View) finder.findRequiredView(source, R.id.tv_number_one, "field 'tv_number_one'"), R.id.tv_number_one, "field 'tv_number_one'");
    target.tv_goodsname_one = finder.castView((View) finder.findRequiredView(source, R.id.tv_goodsname_one, "field 'tv_goodsname_one'"), R.id.tv_goodsname_one, "field 'tv_goodsname_one'");
    target.tv_time_one = finder.castView((View) finder.findRequiredView(source, R.id.tv_time_one, "field 'tv_time_one'"), R.id.tv_time_one, "field 'tv_time_one'");
    target.tv_ip_one = finder.castView((View) finder.findRequiredView(source, R.id.tv_ip_one, "field 'tv_ip_one'"), R.id.tv_ip_one, "field 'tv_ip_one'");
    // ll_text1 and ll_text0 are both bound, even though only one is visible at a time. The adapter
    // toggles them, so each must exist in the layout or this lookup throws.
    target.ll_text1 = finder.castView((View) finder.findRequiredView(source, R.id.ll_text1, "field 'll_text1'"), R.id.ll_text1, "field 'll_text1'");
    target.ll_text0 = finder.castView((View) finder.findRequiredView(source, R.id.ll_text0, "field 'll_text0'"), R.id.ll_text0, "field 'll_text0'");
    target.tv_number_one0 = finder.castView((View) finder.findRequiredView(source, R.id.tv_number_one0, "field 'tv_number_one0'"), R.id.tv_number_one0, "field 'tv_number_one0'");
  }

  /**
   * Nulls exactly the fields that inject assigned, leaving the holder with no view references.
   */
  @Override public void reset(T target) {
    target.av_icon_one = null;
    target.tv_name_one = null;
    target.tv_number_one = null;
    target.tv_goodsname_one = null;
    target.tv_time_one = null;
    target.tv_ip_one = null;
    target.ll_text1 = null;
    target.ll_text0 = null;
    target.tv_number_one0 = null;
  }
}

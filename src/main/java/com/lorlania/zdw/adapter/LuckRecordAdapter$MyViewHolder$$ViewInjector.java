/*
 * Binds the eight view fields of the record row holder, including the action button my_code and
 * two image views, to the views with matching ids in the row layout, and clears them in reset.
 * inject must complete before fillHolder runs, because every field it writes starts out null.
 */
package com.lorlania.zdw.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class LuckRecordAdapter$MyViewHolder$$ViewInjector<T extends com.lorlania.zdw.adapter.LuckRecordAdapter.MyViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.my_code = finder.castView((View) finder.findRequiredView(source, R.id.my_code, "field 'my_code'"), R.id.my_code, "field 'my_code'");
    target.tv_title = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
    target.manage_name = finder.castView((View) finder.findRequiredView(source, R.id.manage_name, "field 'manage_name'"), R.id.manage_name, "field 'manage_name'");
    target.largess_number = finder.castView((View) finder.findRequiredView(source, R.id.largess_number, "field 'largess_number'"), R.id.largess_number, "field 'largess_number'");
    target.announce_time = finder.castView((View) finder.findRequiredView(source, R.id.announce_time, "field 'announce_time'"), R.id.announce_time, "field 'announce_time'");
    target.manage_rank = finder.castView((View) finder.findRequiredView(source, R.id.manage_rank, "field 'manage_rank'"), R.id.manage_rank, "field 'manage_rank'");
    // The cast must match the field's declared type; a view of another type under this id makes
    // castView throw.
    target.unberway_icon = finder.castView((View) finder.findRequiredView(source, R.id.unberway_icon, "field 'unberway_icon'"), R.id.unberway_icon, "field 'unberway_icon'");
    target.luck_code = finder.castView((View) finder.findRequiredView(source, R.id.luck_code, "field 'luck_code'"), R.id.luck_code, "field 'luck_code'");
  }

  /**
   * Nulls each of the eight fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.my_code = null;
    target.tv_title = null;
    target.manage_name = null;
    target.largess_number = null;
    target.announce_time = null;
    target.manage_rank = null;
    target.unberway_icon = null;
    target.luck_code = null;
  }
}

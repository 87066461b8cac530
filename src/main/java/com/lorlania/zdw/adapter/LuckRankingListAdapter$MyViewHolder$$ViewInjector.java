/*
 * Binds the seven view fields of the ranking adapter's plain row holder to the views with matching
 * ids in a row layout, and clears them again. inject looks up each id in source through the Finder
 * and casts the view to the field's declared type. reset nulls the same seven fields, so the
 * holder no longer refers to the views.
 */
package com.lorlania.zdw.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class LuckRankingListAdapter$MyViewHolder$$ViewInjector<T extends com.lorlania.zdw.adapter.LuckRankingListAdapter.MyViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView throws an exception quoting the field description if the layout has no view
    // with this id, so each id read here must exist in the row layout.
    target.av_winner_icon = finder.castView((View) finder.findRequiredView(source, R.id.av_winner_icon, "field 'av_winner_icon'"), R.id.av_winner_icon, "field 'av_winner_icon'");
    target.red_award = finder.castView((View) finder.findRequiredView(source, R.id.red_award, "field 'red_award'"), R.id.red_award, "field 'red_award'");
    target.winner_name = finder.castView((View) finder.findRequiredView(source, R.id.winner_name, "field 'winner_name'"), R.id.winner_name, "field 'winner_name'");
    target.number = finder.castView((View) finder.findRequiredView(source, R.id.number, "field 'number'"), R.id.number, "field 'number'");
    target.luck_time = finder.castView((View) finder.findRequiredView(source, R.id.luck_time, "field 'luck_time'"), R.id.luck_time, "field 'luck_time'");
    target.luck_IP = finder.castView((View) finder.findRequiredView(source, R.id.luck_IP, "field 'luck_IP'"), R.id.luck_IP, "field 'luck_IP'");
    target.tiem_position = finder.castView((View) finder.findRequiredView(source, R.id.tiem_position, "field 'tiem_position'"), R.id.tiem_position, "field 'tiem_position'");
  }

  @Override public void reset(T target) {
    target.av_winner_icon = null;
    target.red_award = null;
    target.winner_name = null;
    target.number = null;
    target.luck_time = null;
    target.luck_IP = null;
    target.tiem_position = null;
  }
}

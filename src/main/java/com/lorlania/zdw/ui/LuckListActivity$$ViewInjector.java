/*
 * Binds the views of a LuckListActivity to its package-private fields and wires its click
 * handling. inject looks up each id in the source through the Finder, casts the view and assigns
 * it to the matching field on the target. Four ids get click listeners that all forward to
 * target.onClick. reset clears the stored view fields.
 */
package com.lorlania.zdw.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlania.zdw.R;

public class LuckListActivity$$ViewInjector<T extends LuckListActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // This one variable is reused for every lookup; findRequiredView fails with the given
    // description when the id is absent from source.
    View view;
    view = finder.findRequiredView(source, R.id.ranking_list, "field 'ranking_list'");
    target.ranking_list = finder.castView(view, R.id.ranking_list, "field 'ranking_list'");
    view = finder.findRequiredView(source, R.id.winner_name, "field 'winner_name'");
    target.winner_name = finder.castView(view, R.id.winner_name, "field 'winner_name'");
    view = finder.findRequiredView(source, R.id.av_winner_icon, "field 'av_winner_icon'");
    target.av_winner_icon = finder.castView(view, R.id.av_winner_icon, "field 'av_winner_icon'");
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.number = finder.castView(view, R.id.number, "field 'number'");
    view = finder.findRequiredView(source, R.id.qishu, "");
    target.qishu = finder.castView(view, R.id.qishu, "");
    view = finder.findRequiredView(source, R.id.luck_swipeRefreshLayout, "field 'luck_SwipyRefreshLayout'");
    target.luck_SwipyRefreshLayout = finder.castView(view, R.id.luck_swipeRefreshLayout, "field 'luck_SwipyRefreshLayout'");
    view = finder.findRequiredView(source, R.id.rl_luck, "field 'rl_luck'");
    target.rl_luck = finder.castView(view, R.id.rl_luck, "field 'rl_luck'");
    // This view is both stored in a field and given a click listener, as its description string
    // says.
    view = finder.findRequiredView(source, R.id.iv_rule_detals, "field 'iv_rule_detals' and method 'onClick'");
    target.iv_rule_detals = finder.castView(view, R.id.iv_rule_detals, "field 'iv_rule_detals'");
    // Each listener is a DebouncingOnClickListener, which filters rapid repeated clicks and then
    // passes the clicked view to target.onClick, where the switch on the view id decides the
    // action.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_count_down, "field 'tv_count_down'");
    target.tv_count_down = finder.castView(view, R.id.tv_count_down, "field 'tv_count_down'");
    // scroll_left, scroll_right and bt_my_conde get listeners but no field; onClick handles
    // bt_my_conde, while the two scroll ids reach its default branch.
    view = finder.findRequiredView(source, R.id.scroll_left, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.scroll_right, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bt_my_conde, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the stored view fields are nulled; the listeners set by inject stay attached to their
   * views.
   */
  @Override
  public void reset(T target) {
    target.ranking_list = null;
    target.winner_name = null;
    target.av_winner_icon = null;
    target.number = null;
    target.qishu = null;
    target.luck_SwipyRefreshLayout = null;
    target.rl_luck = null;
    target.iv_rule_detals = null;
    target.tv_count_down = null;
  }
}

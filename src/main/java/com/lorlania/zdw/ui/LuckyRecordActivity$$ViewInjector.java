/*
 * Binds the lucky-record screen's three views, the list, the refresh layout and the empty-state
 * layout, to the activity's fields by id, casting each found view to its field's type; reset sets
 * all three fields back to null so the activity no longer holds them.
 */
package com.lorlania.zdw.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class LuckyRecordActivity$$ViewInjector<T extends LuckyRecordActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.luck_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.luck_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.luck_swipyrefreshlayout, "field 'mSwipyRefreshLayout'");
    target.mSwipyRefreshLayout = finder.castView(view, R.id.luck_swipyrefreshlayout, "field 'mSwipyRefreshLayout'");
    view = finder.findRequiredView(source, R.id.luck_null_ll, "field 'luck_null_ll'");
    target.luck_null_ll = finder.castView(view, R.id.luck_null_ll, "field 'luck_null_ll'");
  }

  @Override
  public void reset(T target) {
    target.mRecyclerView = null;
    target.mSwipyRefreshLayout = null;
    target.luck_null_ll = null;
  }
}

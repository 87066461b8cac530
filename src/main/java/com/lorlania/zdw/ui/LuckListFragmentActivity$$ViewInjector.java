/*
 * Binds the luck-list screen's views to the activity: inject finds each required view by id in the
 * source and casts it into the target's RecyclerView and SwipyRefreshLayout fields, and reset sets
 * both fields back to null.
 */
package com.lorlania.zdw.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class LuckListFragmentActivity$$ViewInjector<T extends LuckListFragmentActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_luck_list_fragment, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rl_luck_list_fragment, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.mSwipeRefreshLayout_pull, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.mSwipeRefreshLayout_pull, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void reset(T target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}

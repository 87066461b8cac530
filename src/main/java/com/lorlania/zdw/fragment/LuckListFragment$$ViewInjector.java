/*
 * Binds the two views of LuckListFragment's layout into its fields, and later drops them. inject
 * finds each required view by id in source and casts it into the matching target field. reset sets
 * both fields back to null.
 */
package com.lorlania.zdw.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;
import com.lorlania.zdw.widget.pull.SwipyRefreshLayout;

public class LuckListFragment$$ViewInjector<T extends com.lorlania.zdw.fragment.LuckListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_luck_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rl_luck_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.mSwipeRefreshLayout_pull, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.mSwipeRefreshLayout_pull, "field 'mSwipeRefreshLayout'");
  }

  /**
   * Clears exactly the two fields inject filled, so the target keeps no views.
   */
  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}

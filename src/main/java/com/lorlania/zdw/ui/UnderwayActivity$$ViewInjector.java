/*
 * Looks up the activity's required recycler view and pull-to-refresh layout by resource id during
 * injection and casts each into its field; reset nulls both. findRequiredView throws when a view
 * is missing, so both ids must exist in the inflated layout.
 */
package com.lorlania.zdw.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class UnderwayActivity$$ViewInjector<T extends UnderwayActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.underway_recyclerview, "field 'mRecyclerView'");
      target.mRecyclerView = finder.castView(view, R.id.underway_recyclerview, "field 'mRecyclerView'");
      view = finder.findRequiredView(source, R.id.underway_swipyrefreshlayout, "field 'mSwipyRefreshLayout'");
      target.mSwipyRefreshLayout = finder.castView(view, R.id.underway_swipyrefreshlayout, "field 'mSwipyRefreshLayout'");
    }

    @Override public void reset(T target) {
      target.mRecyclerView = null;
      target.mSwipyRefreshLayout = null;
    }
  }

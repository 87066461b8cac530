/*
 * Binds the room list and the refresh layout from a view hierarchy into a HotFragment's fields,
 * and reset sets both fields back to null.
 */
package com.lorlania.zdw.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;
import com.lorlania.zdw.widget.WPSwipeRefreshLayout;

public class HotFragment$$ViewInjector<T extends HotFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent and names the field in its message; castView
    // then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.lv_live_room, "field 'mListUserRoom'");
    target.mListUserRoom = finder.castView(view, R.id.lv_live_room, "field 'mListUserRoom'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
  }

  @Override public void reset(T target) {
    target.mListUserRoom = null;
    target.mSwipeRefreshLayout = null;
  }
}

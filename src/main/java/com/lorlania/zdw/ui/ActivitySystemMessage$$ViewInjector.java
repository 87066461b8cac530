package com.lorlania.zdw.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

/**
 * Binds rv_system_message into mRecyclerView. findRequiredView fails if the layout lacks that id,
 * and reset clears the reference.
 */
public class ActivitySystemMessage$$ViewInjector<T extends ActivitySystemMessage> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_system_message, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_system_message, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mRecyclerView = null;
  }
}

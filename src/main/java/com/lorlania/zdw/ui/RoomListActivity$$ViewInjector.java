/*
 * Binds the room grid RecyclerView into RoomListActivity's field, raising an error when the layout
 * lacks it, and clears that field again on reset.
 */
package com.lorlania.zdw.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

/**
 * ButterKnife Dependent
 */
public class RoomListActivity$$ViewInjector<T extends RoomListActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.room_recyclerview, "field 'room_recyclerview'");
    target.room_recyclerview = (RecyclerView) finder.castView(view, R.id.room_recyclerview, "field 'room_recyclerview'");
  }

  @Override
  public void reset(T target) {
    // The adapter set on the view stays in place.
    target.room_recyclerview = null;
  }
}

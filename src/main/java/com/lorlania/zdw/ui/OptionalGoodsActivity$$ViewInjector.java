/*
 * Binds the three view fields of OptionalGoodsActivity to views found by id in the given source,
 * and clears them again in reset.
 */
package com.lorlania.zdw.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class OptionalGoodsActivity$$ViewInjector<T extends OptionalGoodsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required and then cast to the field's type. The quoted text names
    // the field in the error raised if the view is missing or of the wrong type.
    view = finder.findRequiredView(source, R.id.rv_gooods, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.rv_gooods, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.bt_confirm, "field 'bt_confirm'");
    target.bt_confirm = (Button) finder.castView(view, R.id.bt_confirm, "field 'bt_confirm'");
  }

  /**
   * Nulls the same three fields, so the activity no longer holds these view references.
   */
  @Override public void reset(T target) {
    target.mRecyclerView = null;
    target.tv_name = null;
    target.bt_confirm = null;
  }
}

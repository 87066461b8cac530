/*
 * Wires the four widgets of LogisticsActivity to their layout views: inject looks up each required
 * view id in the source and casts it to the type of the matching field, and reset clears those
 * fields again. The quoted field name is the description ButterKnife reports when a required view
 * cannot be found.
 */
package com.lorlania.zdw.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class LogisticsActivity$$ViewInjector<T extends LogisticsActivity> implements ButterKnife.Injector<T>{

  /**
   * The single local view is reused for each lookup, and every lookup is immediately followed by
   * its cast into the target field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logistics_goods_img, "field 'logistics_goods_img'");
    target.logistics_goods_img = finder.castView(view, R.id.logistics_goods_img, "field 'logistics_goods_img'");
    view = finder.findRequiredView(source, R.id.logistics_goods_name, "field 'logistics_goods_name'");
    target.logistics_goods_name = finder.castView(view, R.id.logistics_goods_name, "field 'logistics_goods_name'");
    view = finder.findRequiredView(source, R.id.logistics_detail, "field 'logistics_detail'");
    target.logistics_detail = finder.castView(view, R.id.logistics_detail, "field 'logistics_detail'");
    view = finder.findRequiredView(source, R.id.btn_logistics, "field 'btn_logistics'");
    target.btn_logistics = finder.castView(view, R.id.btn_logistics, "field 'btn_logistics'");
  }

  /**
   * Setting the fields to null drops the activity's references to its views.
   */
  @Override public void reset(T target) {
    target.logistics_goods_img = null;
    target.logistics_goods_name = null;
    target.logistics_detail = null;
    target.btn_logistics = null;
  }

}

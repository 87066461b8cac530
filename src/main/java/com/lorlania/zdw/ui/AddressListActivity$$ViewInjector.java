/*
 * Binds the address list view, the add-address button and the select-address button of an
 * AddressListActivity by their layout ids. findRequiredView fails when any of the three ids is
 * missing from the layout.
 */
package com.lorlania.zdw.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class AddressListActivity$$ViewInjector<T extends AddressListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_my_address, "field 'rl_my_address'");
    target.rl_my_address = finder.castView(view, R.id.rl_my_address, "field 'rl_my_address'");
    view = finder.findRequiredView(source, R.id.bt_add_address, "field 'bt_add_address'");
    target.bt_add_address = finder.castView(view, R.id.bt_add_address, "field 'bt_add_address'");
    view = finder.findRequiredView(source, R.id.bt_select_address, "field 'bt_select_address'");
    target.bt_select_address = finder.castView(view, R.id.bt_select_address, "field 'bt_select_address'");
  }

  /**
   * After reset, every access to these three fields in the activity sees null.
   */
  @Override public void reset(T target) {
    target.rl_my_address = null;
    target.bt_add_address = null;
    target.bt_select_address = null;
  }
}

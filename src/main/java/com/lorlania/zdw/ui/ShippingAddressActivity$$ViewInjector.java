/*
 * Binds the address-entry activity's seven annotated view fields to their views by resource id,
 * and clears them again. inject must run before the activity touches any of these fields, and
 * reset undoes it.
 */
package com.lorlania.zdw.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

/**
 * The type parameter lets the same injector fill any subclass of the activity, since it only
 * writes the fields declared there.
 */
public class ShippingAddressActivity$$ViewInjector<T extends ShippingAddressActivity>
	implements ButterKnife.Injector<T> {
/**
 * Each binding is a two-step lookup: findRequiredView fetches the view by id from source, and
 * castView converts it to the field's declared type. The quoted text names the field, so a missing
 * or wrongly typed view fails with a readable message.
 */
@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
target.tv_select_your_area = finder.castView((View) finder.findRequiredView(
	source, R.id.tv_select_your_area, "field 'tv_select_your_area'"), R.id.tv_select_your_area, "field 'tv_select_your_area'");
target.rl_asa_diqu = finder.castView((View) finder.findRequiredView(
	source, R.id.rl_asa_diqu, "field 'rl_asa_diqu'"), R.id.rl_asa_diqu, "field 'rl_asa_diqu'");
target.et_shrname = finder.castView((View) finder.findRequiredView(
	source, R.id.et_shrname, "field 'et_shrname'"), R.id.et_shrname, "field 'et_shrname'");
target.et_xx_adress = finder.castView((View) finder.findRequiredView(
	source, R.id.et_xx_adress, "field 'et_xx_adress'"), R.id.et_xx_adress, "field 'et_xx_adress'");
target.et_asa_phone_number = finder.castView((View) finder.findRequiredView(
	source, R.id.et_asa_phone_number, "field 'et_asa_phone_number'"), R.id.et_asa_phone_number, "field 'et_asa_phone_number'");
target.cb_swmr = finder.castView((View) finder.findRequiredView(
	source, R.id.cb_swmr, ""), R.id.cb_swmr, "");
target.bt_sadress_tt = finder.castView((View) finder.findRequiredView(
	source, R.id.bt_sadress_tt, "field 'bt_sadress_tt'"), R.id.bt_sadress_tt, "field 'bt_sadress_tt'");
}
/**
 * Nulls all seven fields so the target stops holding view references. Any use of them after this
 * throws until inject runs again.
 */
@Override public void reset(T target) {
target.tv_select_your_area = null;
target.rl_asa_diqu = null;
target.et_shrname = null;
target.et_xx_adress = null;
target.et_asa_phone_number = null;
target.cb_swmr = null;
target.bt_sadress_tt = null;
}
}

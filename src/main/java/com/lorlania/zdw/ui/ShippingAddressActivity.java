/*
 * Shows a form for adding or editing a shipping address, with the mode chosen by the intent extra
 * "addressStr" being "edit". initView wires the two clickable views and, in edit mode, prefills
 * the form from intent extras. onClick either opens a city picker or validates the form and calls
 * saveAddress. saveAddress sends the form to ApiClient with the shared saveCallback, which closes
 * the screen when the response parses. The fields isDefault, cityCode and addressId carry state
 * from click handling and initView into the request.
 */
package com.lorlania.zdw.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiClient;
import api.ResponseParser;

import butterknife.InjectView;

import util.FormValidator;
import util.ToastUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.utils.city.CityPickerDialog;
import com.lorlania.zdw.utils.city.OnCitySelectedListener;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 添加地址
 *
 */
public class ShippingAddressActivity extends ToolBarBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shipping_adress;
	}


	@InjectView(R.id.bt_sadress_tt)
	Button bt_sadress_tt;

	@InjectView(R.id.et_shrname)
	EditText et_shrname;

	@InjectView(R.id.et_xx_adress)
	EditText et_xx_adress;

	@InjectView(R.id.et_asa_phone_number)
	EditText et_asa_phone_number;

	@InjectView(R.id.rl_asa_diqu)
	RelativeLayout rl_asa_diqu;

	@InjectView(R.id.cb_swmr)
	CheckBox cb_swmr;

	@InjectView(R.id.tv_select_your_area)
	TextView tv_select_your_area;


	private boolean isDefault;
	private String addressMode;
	private String addressId;
	private String cityCode = "";

	/**
	 * Only the area row and the submit button have this activity as their listener, so these are
	 * the only two ids handled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_asa_diqu:
			// The chosen city name replaces the area label text, which the submit checks later
			// read back.
			new CityPickerDialog(ShippingAddressActivity.this,new OnCitySelectedListener() {

				@Override
				public void onCitySelected(String cityName) {
					tv_select_your_area.setText(cityName);
				}
			}).show();
			break;
		case R.id.bt_sadress_tt:

			// Checks run in a fixed order and stop at the first failure. For example, with an
			// empty name and a malformed phone, only the name toast appears. Every failing check
			// except the area check moves focus to the offending field.
			if (!FormValidator.isNotEmpty(et_shrname)) {
				ToastUtil.show(ShippingAddressActivity.this, "收货人不能为空");
				et_shrname.requestFocus();
			}
			else if (getText(R.string.select_your_area).equals(tv_select_your_area.getText().toString().trim())) {
				ToastUtil.show(ShippingAddressActivity.this, getText(R.string.select_your_area).toString());

			}else if (!FormValidator.isNotEmpty(et_asa_phone_number)){
				ToastUtil.show(ShippingAddressActivity.this, "手机号不能为空");
				et_asa_phone_number.requestFocus();
			}
			else if (!FormValidator.isNotEmpty(et_xx_adress)){
				ToastUtil.show(ShippingAddressActivity.this, "详细地址不能为空");
				et_xx_adress.requestFocus();
			}
			else if (!FormValidator.isMobileNumber(et_asa_phone_number.getText().toString())) {
				ToastUtil.show(ShippingAddressActivity.this, "手机号码不合法，请重新输入");
				et_asa_phone_number.requestFocus();
			}
			else {
				// The default flag is captured only after validation passes, and saveAddress sends
				// it as "1" or "0".
				isDefault = cb_swmr.isChecked();
				if (isDefault) {
					cityCode = "";
				}
				else {
					cityCode = "";
				}
				// This reads the same extra that initView stored in addressMode, so it picks the
				// same mode.
				if ("edit".equals(getIntent().getStringExtra("addressStr"))) {
					saveAddress("edit");
				}
				else {
					saveAddress("add");
				}
			}
			break;

		}
	}

	/**
	 * One callback serves both the add and the edit request.
	 */
	StringCallback saveCallback = new StringCallback(){

		@Override
		public void onResponse(String response, int id) {
			onSaveResult(response, id);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			ToastUtil.show(ShippingAddressActivity.this, "");
		}

		// Success means ResponseParser.parse returned non-null. On failure the activity stays open
		// with the form intact, so the user can retry.
		public void onSaveResult(String response, int id) {
			AppContext.logDebug("添加地址成功", response);
			if (ResponseParser.parse(response) != null) {
				ToastUtil.show(ShippingAddressActivity.this, "保存地址成功");
				finish();
			}
			else {
				ToastUtil.show(ShippingAddressActivity.this, "保存地址失败");
			}
		}
	};

	/**
	 * Both requests send the user id and token from AppContext, cityCode, the area text, the
	 * detailed address, the name, the phone and the default flag. Only edit also sends addressId,
	 * which initView sets only in edit mode.
	 */
	public void saveAddress(String mode) {
		if ("edit".equals(mode)) {
			ApiClient.editAddress(AppContext.getInstance().getUserId(), AppContext.getInstance().getToken(), cityCode, "", String.valueOf(tv_select_your_area.getText()), "", String.valueOf(et_xx_adress.getText()), String.valueOf(et_shrname.getText()), String.valueOf(et_asa_phone_number.getText()),addressId, isDefault ? "1" : "0", saveCallback);
		}
		else {
			ApiClient.addAddress(AppContext.getInstance().getUserId(), AppContext.getInstance().getToken(), cityCode, "", String.valueOf(tv_select_your_area.getText()), "", String.valueOf(et_xx_adress.getText()), String.valueOf(et_shrname.getText()), String.valueOf(et_asa_phone_number.getText()), isDefault ? "1" : "0", saveCallback);
		}
	}

	@Override
	public void initView() {
		rl_asa_diqu.setOnClickListener(this);
		bt_sadress_tt.setOnClickListener(this);
		// In edit mode the extras "username", "city", "address", "mobile" and "address_id" fill
		// the form. The checkbox is ticked only when "is_default" is exactly "1".
		addressMode = getIntent().getStringExtra("addressStr");
		if ("edit".equals(addressMode)) {
			et_shrname.setText(getIntent().getStringExtra("username"));
			tv_select_your_area.setText(getIntent().getStringExtra("city"));
			et_xx_adress.setText(getIntent().getStringExtra("address"));
			et_asa_phone_number.setText(getIntent().getStringExtra("mobile"));
			addressId = getIntent().getStringExtra("address_id");
			if ("1".equals(getIntent().getStringExtra("is_default"))) {
				cb_swmr.setChecked(true);
			}
		}
		else {
			// In add mode the default checkbox always starts unticked.
			cb_swmr.setChecked(false);
		}

	}

	@Override
	public void initData() {
		setToolbarTitle("");
	}





}

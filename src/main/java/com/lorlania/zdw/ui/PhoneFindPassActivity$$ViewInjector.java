/*
 * Binds the password-reset screen's views by resource id and routes the reset button's clicks back
 * to the activity. inject looks up each required view in source and casts it into the matching
 * field on target. It then attaches a debouncing click listener that forwards to target.onClick.
 * reset nulls the five view fields but does not detach that listener.
 */
package com.lorlania.zdw.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlania.zdw.R;

public class PhoneFindPassActivity$$ViewInjector<T extends PhoneFindPassActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_loginphone, "field 'mEtUserPhone'");
    target.mEtUserPhone = finder.castView(view, R.id.et_loginphone, "field 'mEtUserPhone'");
    view = finder.findRequiredView(source, R.id.et_logincode, "field 'mEtCode'");
    target.mEtCode = finder.castView(view, R.id.et_logincode, "field 'mEtCode'");
    view = finder.findRequiredView(source, R.id.btn_phone_login_send_code, "field 'mBtnSendCode'");
    target.mBtnSendCode = finder.castView(view, R.id.btn_phone_login_send_code, "field 'mBtnSendCode'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtUserPassword'");
    target.mEtUserPassword = finder.castView(view, R.id.et_password, "field 'mEtUserPassword'");
    view = finder.findRequiredView(source, R.id.et_secondPassword, "field 'mEtSecondPassword'");
    target.mEtSecondPassword = finder.castView(view, R.id.et_secondPassword, "field 'mEtSecondPassword'");
    // The reset button is looked up only to attach a listener, so no field receives it.
    view = finder.findRequiredView(source, R.id.btn_doResetPassword, "method 'onClick'");
    // DebouncingOnClickListener filters rapid repeat taps before doClick forwards the view to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void reset(T target) {
    target.mEtUserPhone = null;
    target.mEtCode = null;
    target.mBtnSendCode = null;
    target.mEtUserPassword = null;
    target.mEtSecondPassword = null;
  }
}

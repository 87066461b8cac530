/*
 * Binds the login screen's views and clicks onto a PhoneLoginActivity. inject looks up four
 * required views from the source and stores them in the activity's fields. It then routes clicks
 * on the login, register and find-password views to the activity's single onClick, which tells
 * them apart by view id. reset clears the stored field references.
 */
package com.lorlania.zdw.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlania.zdw.R;

public class PhoneLoginActivity$$ViewInjector<T extends PhoneLoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup passes a description naming the field, which Butter Knife puts in its error if
    // the id is missing from the layout or the view has another type.
    target.mEtUserPhone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_loginphone, "field 'mEtUserPhone'"), R.id.et_loginphone, "field 'mEtUserPhone'");
    target.mEtCode = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_logincode, "field 'mEtCode'"), R.id.et_logincode, "field 'mEtCode'");
    target.mBtnSendCode = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_phone_login_send_code, "field 'mBtnSendCode'"), R.id.btn_phone_login_send_code, "field 'mBtnSendCode'");
    target.mEtUserPassword = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_password, "field 'mEtUserPassword'"), R.id.et_password, "field 'mEtUserPassword'");
    ((View) finder.findRequiredView(source, R.id.btn_dologin, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing listener collapses rapid repeated clicks, so one quick double tap does
        // not start two login requests.
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      });
    ((View) finder.findRequiredView(source, R.id.btn_doReg, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      });
    ((View) finder.findRequiredView(source, R.id.tv_findPass, "method 'onClick'")).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      });
  }

  /**
   * Only the four field references are cleared; the click listeners set in inject stay attached to
   * their views.
   */
  @Override public void reset(T target) {
    target.mEtUserPhone = null;
    target.mEtCode = null;
    target.mBtnSendCode = null;
    target.mEtUserPassword = null;
  }
}

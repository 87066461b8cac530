/*
 * Binds the start-live screen's title field, background layout, start button and topic label into
 * the activity's fields. It sends clicks on the start button, the topic label and the exit icon to
 * the activity's onClick, each through a debouncing listener; reset clears the bound fields again.
 */
package com.lorlania.zdw.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlania.zdw.R;

/**
 * ButterKnife Dependent
 */
public class ReadyStartLiveActivity$$ViewInjector<T extends ReadyStartLiveActivity> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each castView and setOnClickListener must follow
    // its own findRequiredView before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.et_start_live_title, "field 'mStartLiveTitle'");
    target.mStartLiveTitle = (EditText) finder.castView(view, R.id.et_start_live_title, "field 'mStartLiveTitle'");
    view = finder.findRequiredView(source, R.id.rl_start_live_bg, "field 'mStartLiveBg'");
    target.mStartLiveBg = (RelativeLayout) finder.castView(view, R.id.rl_start_live_bg, "field 'mStartLiveBg'");
    // The start button serves as both a field and a click source, so its description names both
    // uses for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.btn_start_live, "field 'mStartLive' and method 'onClick'");
    target.mStartLive = (Button) finder.castView(view, R.id.btn_start_live, "field 'mStartLive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_add_topic, "field 'tv_add_topic' and method 'onClick'");
    target.tv_add_topic = (TextView) finder.castView(view, R.id.tv_add_topic, "field 'tv_add_topic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
      }
    });
    ((View) finder.findRequiredView(source, R.id.iv_live_exit, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
          target.onClick(p0);
      }
    });
  }

  @Override
  public void reset(T target) {
    // Only the four fields are nulled; the click listeners set in inject stay on the views.
    target.mStartLiveTitle = null;
    target.mStartLiveBg = null;
    target.mStartLive = null;
    target.tv_add_topic = null;
  }
}

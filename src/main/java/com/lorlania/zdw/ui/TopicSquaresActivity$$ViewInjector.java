/*
 * Looks up the required topic list view by resource id and stores it in the activity's field
 * during injection; reset sets that field back to null.
 */
package com.lorlania.zdw.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

public class TopicSquaresActivity$$ViewInjector<T extends com.lorlania.zdw.ui.TopicSquaresActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.rv_topic_list, "field 'mRvTopicList'");
      target.mRvTopicList = finder.castView(view, R.id.rv_topic_list, "field 'mRvTopicList'");
    }

    @Override public void reset(T target) {
      target.mRvTopicList = null;
    }
  }

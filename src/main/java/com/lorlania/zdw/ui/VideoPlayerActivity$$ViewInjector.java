/*
 * Binds the views of VideoPlayerActivity's live-viewing layout to its fields and wires its click
 * handlers, on top of the bindings the superclass injector already makes. inject first delegates
 * to the superclass, then looks up each view by id in the source, stores six of them in the
 * activity's fields and attaches a debounced click listener to fourteen views. Each listener
 * forwards to the activity's single onClick, which tells the views apart by id. reset undoes only
 * the field half: it clears the superclass fields and then nulls the six fields stored here.
 */
package com.lorlania.zdw.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ShowLiveActivityBase$$ViewInjector;
import com.lorlania.zdw.widget.LoadUrlImageView;
import com.lorlania.zdw.widget.VideoSurfaceView;

public class VideoPlayerActivity$$ViewInjector<T extends VideoPlayerActivity> extends ShowLiveActivityBase$$ViewInjector<T> {
    /**
     * The superclass bindings run first, so base-class views are already set when these lines run
     * and the activity's initView can use both sets together.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails with the quoted description when the layout lacks the id, so
        // every id here must exist in activity_live_look. castView then casts the view to the
        // field's declared type.
        view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoSurfaceView'");
        target.mVideoSurfaceView = finder.castView(view, R.id.video_view, "field 'mVideoSurfaceView'");
        view = finder.findRequiredView(source, R.id.view_live_content, "field 'mLiveContent'");
        target.mLiveContent = finder.castView(view, R.id.view_live_content, "field 'mLiveContent'");
        // This id is both stored in a field and made clickable, which is why its description names
        // the field and the method together.
        view = finder.findRequiredView(source, R.id.iv_live_look_loading_bg, "field 'mIvLoadingBg' and method 'onClick'");
        target.mIvLoadingBg = finder.castView(view, R.id.iv_live_look_loading_bg, "field 'mIvLoadingBg'");
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still pending, so quick double taps do not run onClick twice.
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              // Every click handler in this method calls the same onClick with the clicked view,
              // so adding a binding here also needs a matching case in the activity's switch.
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.iv_live_look_loading_pre, "field 'mIvLoadingPre'");
        target.mIvLoadingPre = finder.castView(view, R.id.iv_live_look_loading_pre, "field 'mIvLoadingPre'");
        view = finder.findRequiredView(source, R.id.iv_live_look_loading_next, "field 'mIvLoadingNext'");
        target.mIvLoadingNext = finder.castView(view, R.id.iv_live_look_loading_next, "field 'mIvLoadingNext'");
        view = finder.findRequiredView(source, R.id.iv_attention, "field 'mIvAttention' and method 'onClick'");
        target.mIvAttention = finder.castView(view, R.id.iv_attention, "field 'mIvAttention'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        // From here on the views get a click listener only and are not stored in any field, so
        // reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.iv_live_emcee_head, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.tglbtn_danmu_setting, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.iv_live_shar, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.iv_live_privatechat, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.iv_live_back, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.ll_yp_labe, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.ll_live_room_info, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.iv_live_chat, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.bt_send_chat, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.iv_live_gift, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.rl_live_goods_detail, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
        view = finder.findRequiredView(source, R.id.live_goods_av, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View clickedView
            ) {
              target.onClick(clickedView);
            }
          });
    }

    /**
     * Only fields are cleared; the click listeners stay attached to the views, which go away with
     * the activity.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.mVideoSurfaceView = null;
        target.mLiveContent = null;
        target.mIvLoadingBg = null;
        target.mIvLoadingPre = null;
        target.mIvLoadingNext = null;
        target.mIvAttention = null;
    }
}

/*
 * Binds the live-room activity's 24 view fields to views found by id, and clears them again. For
 * each field, inject looks up a required view under source, casts it and assigns it to the target
 * field; reset then sets the same 24 fields to null. It lives in the activity's package because
 * the fields it writes are protected. Its ids and field names must stay in step with the
 * @InjectView declarations in ShowLiveActivityBase.
 */
package com.lorlania.zdw.base;

import android.view.View;

import butterknife.ButterKnife;

import com.lorlania.zdw.R;

/**
 * The bound on T lets this one injector fill the fields of any ShowLiveActivityBase subclass.
 */
public class ShowLiveActivityBase$$ViewInjector<T extends ShowLiveActivityBase> implements ButterKnife.Injector<T> {
    /**
     * source is searched for views and target receives them; finder carries out each lookup on
     * source.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup, so each cast must follow its own lookup
        // directly.
        View view;
        // findRequiredView fails with an error carrying this field description when the id is
        // absent, so a layout without rl_live_root cannot be injected.
        view = finder.findRequiredView(source, R.id.rl_live_root, "field 'mRoot'");
        // castView gives the found view the field's type, inferred from the assignment, which here
        // is RelativeLayout.
        target.mRoot = finder.castView(view, R.id.rl_live_root, "field 'mRoot'");
        view = finder.findRequiredView(source, R.id.iv_live_chat, "field 'mLiveChat'");
        target.mLiveChat = finder.castView(view, R.id.iv_live_chat, "field 'mLiveChat'");
        view = finder.findRequiredView(source, R.id.ll_live_room_info, "field 'live_room_info'");
        target.live_room_info = finder.castView(view, R.id.ll_live_room_info, "field 'live_room_info'");
        view = finder.findRequiredView(source, R.id.danmu_view, "field 'mDanmuView'");
        // mDanmuView is a DanmuView, so the view with id danmu_view must be that widget;
        // live_goods_countdown below likewise needs a CountdownView.
        target.mDanmuView = finder.castView(view, R.id.danmu_view, "field 'mDanmuView'");
        view = finder.findRequiredView(source, R.id.rl_live_goods_detail, "field 'mGoodsLayout'");
        target.mGoodsLayout = finder.castView(view, R.id.rl_live_goods_detail, "field 'mGoodsLayout'");
        view = finder.findRequiredView(source, R.id.live_goods_av, "field 'live_goods_av'");
        target.live_goods_av = finder.castView(view, R.id.live_goods_av, "field 'live_goods_av'");
        view = finder.findRequiredView(source, R.id.live_goods_name, "field 'live_goods_name'");
        target.live_goods_name = finder.castView(view, R.id.live_goods_name, "field 'live_goods_name'");
        view = finder.findRequiredView(source, R.id.live_goods_progressbar, "field 'live_goods_progressbar'");
        target.live_goods_progressbar = finder.castView(view, R.id.live_goods_progressbar, "field 'live_goods_progressbar'");
        view = finder.findRequiredView(source, R.id.live_goods_num, "field 'live_goods_num'");
        target.live_goods_num = finder.castView(view, R.id.live_goods_num, "field 'live_goods_num'");
        view = finder.findRequiredView(source, R.id.live_goods_periods, "field 'live_goods_periods'");
        target.live_goods_periods = finder.castView(view, R.id.live_goods_periods, "field 'live_goods_periods'");
        view = finder.findRequiredView(source, R.id.ll_live_lottery, "field 'mLotteryLayout'");
        target.mLotteryLayout = finder.castView(view, R.id.ll_live_lottery, "field 'mLotteryLayout'");
        view = finder.findRequiredView(source, R.id.live_goods_countdown, "field 'live_goods_countdown'");
        target.live_goods_countdown = finder.castView(view, R.id.live_goods_countdown, "field 'live_goods_countdown'");
        view = finder.findRequiredView(source, R.id.rv_live_contribution, "field 'mContributionList'");
        target.mContributionList = finder.castView(view, R.id.rv_live_contribution, "field 'mContributionList'");
        view = finder.findRequiredView(source, R.id.tv_live_number, "field 'mTvLiveNumber'");
        target.mTvLiveNumber = finder.castView(view, R.id.tv_live_number, "field 'mTvLiveNumber'");
        view = finder.findRequiredView(source, R.id.iv_live_emcee_head, "field 'mEmceeHead'");
        target.mEmceeHead = finder.castView(view, R.id.iv_live_emcee_head, "field 'mEmceeHead'");
        view = finder.findRequiredView(source, R.id.tv_live_emcee_name, "field 'user_name'");
        target.user_name = finder.castView(view, R.id.tv_live_emcee_name, "field 'user_name'");
        view = finder.findRequiredView(source, R.id.et_live_chat_input, "field 'mChatInput'");
        // mChatInput must be an EditText. The activity also treats its parent as the chat input
        // bar, so the layout must keep that nesting as well as the id.
        target.mChatInput = finder.castView(view, R.id.et_live_chat_input, "field 'mChatInput'");
        view = finder.findRequiredView(source, R.id.tglbtn_danmu_setting, "field 'mBtnDanMu'");
        target.mBtnDanMu = finder.castView(view, R.id.tglbtn_danmu_setting, "field 'mBtnDanMu'");
        view = finder.findRequiredView(source, R.id.ll_show_gift_animator, "field 'mShowGiftAnimator'");
        target.mShowGiftAnimator = finder.castView(view, R.id.ll_show_gift_animator, "field 'mShowGiftAnimator'");
        view = finder.findRequiredView(source, R.id.ll_live_bottom_menu, "field 'mButtonMenuFrame'");
        target.mButtonMenuFrame = finder.castView(view, R.id.ll_live_bottom_menu, "field 'mButtonMenuFrame'");
        view = finder.findRequiredView(source, R.id.lv_live_chat, "field 'mLvChatList'");
        // mLvChatList must be a ListView and mRvUserList a RecyclerView; initLiveRoom sets up
        // both.
        target.mLvChatList = finder.castView(view, R.id.lv_live_chat, "field 'mLvChatList'");
        view = finder.findRequiredView(source, R.id.rv_live_user, "field 'mRvUserList'");
        target.mRvUserList = finder.castView(view, R.id.rv_live_user, "field 'mRvUserList'");
        view = finder.findRequiredView(source, R.id.tv_live_num, "field 'mLiveNum'");
        target.mLiveNum = finder.castView(view, R.id.tv_live_num, "field 'mLiveNum'");
        view = finder.findRequiredView(source, R.id.tv_yp_num, "field 'mYpNum'");
        target.mYpNum = finder.castView(view, R.id.tv_yp_num, "field 'mYpNum'");
    }

    /**
     * Nulls every field that inject set, releasing the activity's references to the views.
     */
    @Override public void reset(T target) {
        target.mRoot = null;
        target.mLiveChat = null;
        target.live_room_info = null;
        target.mDanmuView = null;
        target.mGoodsLayout = null;
        target.live_goods_av = null;
        target.live_goods_name = null;
        target.live_goods_progressbar = null;
        target.live_goods_num = null;
        target.live_goods_periods = null;
        target.mLotteryLayout = null;
        target.live_goods_countdown = null;
        target.mContributionList = null;
        target.mTvLiveNumber = null;
        target.mEmceeHead = null;
        target.user_name = null;
        target.mChatInput = null;
        target.mBtnDanMu = null;
        target.mShowGiftAnimator = null;
        target.mButtonMenuFrame = null;
        target.mLvChatList = null;
        target.mRvUserList = null;
        target.mLiveNum = null;
        target.mYpNum = null;
    }
}

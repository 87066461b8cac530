/*
 * Plays one streamer's live room and lets the viewer swipe vertically to the previous or next room
 * in the shared LiveUserList. initData reads the streamer from the launching intent and calls
 * loadCurrentRoom, which sets mRoomId and fires independent requests: the play URL goes through
 * liveUrlCallback to startPlayer, the room entry reply opens the chat socket whose events reach
 * ChatEventListener, and further requests fill the goods, lottery, ranking and follow panels. The
 * video surface and the player are created separately: startPlayer attaches the surface if
 * mSurfaceCallback has already stored a holder, otherwise surfaceChanged attaches it later. A
 * vertical swipe, seen in dispatchTouchEvent, drags a preview image; releasing it past half the
 * screen calls resetRoomState, and the animation's end action moves the list position and calls
 * loadCurrentRoom again.
 */
package com.lorlania.zdw.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import analytics.AnalyticsUtil;

import api.ApiClient;
import api.ResponseParser;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import callback.ChatCallback;

import app.live.chat.LiveChatSocket;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.ContributionAdapter;
import com.lorlania.zdw.base.ShowLiveActivityBase;
import com.lorlania.zdw.bean.ChatBean;
import com.lorlania.zdw.bean.RankingListBean;
import com.lorlania.zdw.bean.SendGiftBean;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.fragment.GiftListDialogFragment;
import com.lorlania.zdw.widget.CountdownView;
import com.lorlania.zdw.widget.HorizontalLayoutManager;
import com.lorlania.zdw.widget.LoadUrlImageView;
import com.lorlania.zdw.widget.VideoSurfaceView;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import room.LiveUserList;

import util.DialogFactory;
import util.Logger;
import util.Navigator;
import util.ShareHelper;
import util.ToastUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as a layout-change listener on the video view and the root so
 * onLayoutChange can react to the soft keyboard.
 */
public class VideoPlayerActivity extends ShowLiveActivityBase
        implements View.OnLayoutChangeListener {

    private static final String TAG = "VideoPlayerActivity";

    /**
     * onChatMessage compares the socket's message type with this value; type 1 is a user chat
     * line, and any other type is dropped.
     */
    public static final int TYPE_SYSTEM_MESSAGE = 2;

    /**
     * The streamer whose room is on screen; it is replaced from LiveUserList on each room switch,
     * and every room request reads its id.
     */
    public UserBean currentUser;// 用户对象
    public static final String EXTRA_USER_INFO = "USER_INFO";
    /**
     * Holds the X of the previous touch event and is overwritten on every move, so each offset in
     * onTouchEvent is a per-event delta and not a distance from the first touch.
     */
    private float touchStartX;
    /**
     * Set only in surfaceChanged, so it stays null until the surface has been laid out;
     * startPlayer then skips attaching the display.
     */
    private SurfaceHolder mSurfaceHolder;// surface管理器

    /**
     * The surface last handed to the player, compared by identity so setSurface is called only
     * when the surface object changes.
     */
    private Surface mSurface = null;

    private View mLoadingView;

    /**
     * A new player is built for each room in startPlayer; resetRoomState and releaseRoom release
     * it and null this field.
     */
    private KSYMediaPlayer mPlayer;// 视频播放控件

    /**
     * Last video size passed to the surface view, so a repeated size report does not trigger
     * another layout pass.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Created on first use and reused; the gift button and onResume both add it to the fragment
     * manager.
     */
    private GiftListDialogFragment mGiftDialog;
    /**
     * Filled from the goods response field "gid" and appended to the detail page address in
     * openGoodsDetail; it stays null until that response arrives.
     */
    private String mGoodsId;
    /**
     * Created in loadContributionRank over mRankingList, so onRankingUpdated can refill the same
     * list in place and only needs to notify this adapter.
     */
    private ContributionAdapter mContributionAdapter;
    /**
     * Remaining stock, total minus sold, as last reported by onGoodsProgress.
     */
    private int mLeftCount;

    @InjectView(R.id.video_view)
    VideoSurfaceView mVideoSurfaceView;

    @InjectView(R.id.view_live_content) // 直播间的渐变布局
            RelativeLayout mLiveContent;

    @InjectView(R.id.iv_live_look_loading_bg)
    LoadUrlImageView mIvLoadingBg;

    @InjectView(R.id.iv_live_look_loading_pre)
    LoadUrlImageView mIvLoadingPre;

    @InjectView(R.id.iv_live_look_loading_next)
    LoadUrlImageView mIvLoadingNext;

    @InjectView(R.id.iv_attention)
            ImageView mIvAttention;

    /**
     * Set when the server's shut-up state is "1" or the socket reports this user muted; while
     * true, the chat button and @-mentions call requestSpeak instead of opening the input.
     */
    private boolean mMuted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_look;
    }

    @Override
    public void initView() {
        // The base initView runs first because the views shown and measured below, such as
        // mLiveChat and mScreenHeight, come from it.
        super.initView();

        mLiveChat.setVisibility(View.VISIBLE);
        live_room_info.setVisibility(View.VISIBLE);

        mVideoSurfaceView.addOnLayoutChangeListener(this);
        mRoot.addOnLayoutChangeListener(this);

        // The two preview images are parked one screen height above and below the screen;
        // handleSwipe drags one of them in. For example, with mScreenHeight 1920 they sit at Y
        // -1920 and 1920.
        mIvLoadingPre.setY(-mScreenHeight);
        mIvLoadingNext.setY(mScreenHeight);

        // The callback is what finally hands the surface to the player when the surface is ready
        // after startPlayer has already run.
        mVideoSurfaceView.getHolder().addCallback(mSurfaceCallback); // 给视频播放界面添加一个回调
        // Touching the video toggles the control overlay.
        mVideoSurfaceView.setOnTouchListener(mTouchListener);
        mVideoSurfaceView.setKeepScreenOn(true);

        mIvAttention = findViewById(R.id.iv_attention);

        mDanmuView.show();
    }

    @Override
    public void initData() {
        super.initData();
        initLiveRoom();

        Intent intent = getIntent();
        // The launching intent must carry a bundle under EXTRA_USER_INFO holding a UserBean under
        // the same key; the bundle read returns null without it and the next line then throws.
        Bundle bundle = intent.getBundleExtra(EXTRA_USER_INFO);
        // mUser is the signed-in viewer and currentUser the streamer; both are needed before
        // loadCurrentRoom runs.
        mUser = AppContext.getInstance().loadUser();
        currentUser = (UserBean) bundle.getSerializable(EXTRA_USER_INFO);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);// 将media stream与音量键绑定

        // loadCurrentRoom sets mRoomId from currentUser and asks for that room's goods and ranking.
        loadCurrentRoom();

    }

    // 返回当前主播的商品信息
    public void loadGoodsInfo() {
        AppContext.logDebug("观看直播ID", mRoomId + "");
        // Two independent requests fill the goods panel and the lottery panel; each hides its
        // panel when ResponseParser returns null.
        ApiClient.getRoomGoods(String.valueOf(mRoomId), new StringCallback() {

            @Override
            public void onError(Call request, Exception e, int i) {
                ToastUtil.show(VideoPlayerActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(String response, int i) {
                final String res = ResponseParser.parse(response);
                if (res != null) {
                    AppContext.logDebug("房间进行中的商品", res);
                    try {
                        final JSONObject jsonObject = new JSONObject(res);
                        mGoodsLayout.setVisibility(View.VISIBLE);
                        // optString yields an empty string for a missing key, so an absent id or
                        // thumb still leaves the panel visible.
                        mGoodsId = jsonObject.optString("gid");
                        live_goods_av.setAvatarUrl(jsonObject.optString("thumb"));
                        live_goods_name.setText(jsonObject.optString("name"));

                        int sell_num = Integer.parseInt(jsonObject.optString("sell_num"));// 已出售的数目
                        int total_num = Integer.parseInt(jsonObject.optString("total_num"));// 总数量
                        // Integer percentage, truncated: 30 sold of 120 gives 3000 / 120 = 25, 1
                        // of 3 gives 33, and a total of 0 gives 0 rather than dividing by zero.
                        int progress = total_num == 0 ? 0 : sell_num * 100 / total_num;

                        live_goods_progressbar.setProgress(progress);

                        // Html.fromHtml renders the sold count and slash in red followed by the
                        // total, e.g. "30/" in red then "120".
                        String sl = "<font color='#BC1717'>" + sell_num + "/</font>" + total_num;
                        live_goods_num.setText(Html.fromHtml(sl));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mGoodsLayout.setVisibility(View.GONE);
                }
            }
        });

        ApiClient.getLotteryGoods(String.valueOf(mRoomId), new StringCallback() {

            @Override
            public void onError(Call request, Exception e, int i) {
                ToastUtil.show(VideoPlayerActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(String response, int i) {
                final String res = ResponseParser.parse(response);
                if (res != null) {
                    AppContext.logDebug("房间开奖中的商品", res);

                    try {
                        JSONObject json = new JSONObject(res);
                        // An empty object means no lottery is running, and the lottery panel
                        // hides, as it does for a lottery already drawn.
                        if (!json.toString().equals("{}")) {
                            AppContext.logDebug("房间开奖中的商品jsonObject", json.toString());
                            String periods = json.optString("periods");
                            // The period number is shown between the two fixed text parts, e.g.
                            // periods "12" becomes "第12期  揭晓中".
                            live_goods_periods.setText("第" + periods + "期  揭晓中");

                            int current_time = Integer.parseInt(json.optString("current_time"));
                            int lottery_time = Integer.parseInt(json.optString("lottery_time"));
                            // E.g. lottery_time 1060 and current_time 1000 give 60000 for setTime.
                            // Zero or a negative value hides the panel instead of counting.
                            int sub_time = (lottery_time - current_time) * 1000;
                            if (sub_time > 0) {
                                mLotteryLayout.setVisibility(View.VISIBLE);
                                live_goods_countdown.setTime(sub_time);
                                // When the countdown ends the lottery panel is hidden;
                                // onLotteryStart, fed by the socket, can show it again.
                                live_goods_countdown.start(VideoPlayerActivity.this, new CountdownView.CountdownListener() {
                                    @Override
                                    public void onFinish() {
                                        mLotteryLayout.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                mLotteryLayout.setVisibility(View.GONE);
                            }
                        } else {
                            mLotteryLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mLotteryLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 主播魅力值
     */
    public void loadContributionRank() {

        // Errors are ignored, so a failed request leaves the previous ranking list and its
        // visibility as they were.
        StringCallback rankingCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String obj, int i) {
                String res = ResponseParser.parse(obj);
                // The raw parse result is logged before the null check, so a failed parse logs
                // null.
                AppContext.logDebug("魅力值排行", res);
                if (res != null) {

                    try {
                        JSONArray array = new JSONArray(res);
                        Gson gson = new Gson();
                        // An empty array hides the ranking strip and keeps the old entries in
                        // mRankingList.
                        if (array.length() <= 0) {
                            mContributionList.setVisibility(View.GONE);

                        } else {
                            mContributionList.setVisibility(View.VISIBLE);

                            // A loaded room's ranking replaces the previous room's.
                            // onRankingUpdated also clears the list first when it receives a
                            // non-empty array.
                            mRankingList.clear();
                            for (int index = 0; index < array.length(); index++) {
                                // Each element is read back as a JSON string and mapped onto
                                // RankingListBean by Gson field names.
                                RankingListBean bean = gson.fromJson(array.getString(index), RankingListBean.class);
                                mRankingList.add(bean);
                            }

                            // Each load builds a new adapter and horizontal layout manager over
                            // the shared list, replacing whatever the previous room installed.
                            if (mRankingList.size() > 0) {
                                mContributionAdapter = new ContributionAdapter(VideoPlayerActivity.this, mRankingList);
                                HorizontalLayoutManager h = new HorizontalLayoutManager(VideoPlayerActivity.this);
                                h.setOrientation(LinearLayoutManager.HORIZONTAL);
                                mContributionList.setLayoutManager(h);
                                mContributionList.setAdapter(mContributionAdapter);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // mRoomId must already hold this room's id, which loadCurrentRoom sets before calling
        // this.
        ApiClient.getContributionRank(mRoomId, rankingCallback);
    }

    // 切换到当前播放的房间
    private void loadCurrentRoom() {
        // The loading background shows the streamer's thumbnail, or create_room_bg when none
        // loads, until mPreparedListener hides it once playback is ready.
        mIvLoadingBg.setVisibility(View.VISIBLE);
        mIvLoadingBg.setNull_drawable(R.drawable.create_room_bg);
        ToastUtil.loadImage(VideoPlayerActivity.this, mIvLoadingBg, currentUser.getThumb());

        // mRoomId is the streamer's user id; the goods, lottery and ranking requests and the
        // user-info dialogs all use it.
        mRoomId = currentUser.getId();
        mTvLiveNumber.setText("ID号:" + currentUser.getId());
        mEmceeHead.setAvatarUrl(currentUser.getAvatar());
        user_name.setText(currentUser.getUser_nicename());

        // The reply goes to liveUrlCallback, which reads streamUrl and calls startPlayer; nothing
        // else starts the player.
        ApiClient.getPlayUrl(AppContext.getInstance().getUserId(), AppContext.getInstance().getToken(),
                String.valueOf(currentUser.getId()), liveUrlCallback);

        // These four requests run in parallel and their replies can arrive in any order, each
        // touching only its own views or state.
        loadRoomInfo();
        loadGoodsInfo();
        loadContributionRank();
        checkAttention();
    }

    /**
     * 收取流地址
     */
    StringCallback liveUrlCallback = new StringCallback() {
        @Override
        public void onError(Call request, Exception e, int i) {
        }

        @Override
        public void onResponse(String response, int i) {
            final String res = ResponseParser.parse(response);
            AppContext.logDebug("获取拉流地址", response);
            if (res != null) {
                try {
                    JSONObject json = new JSONObject(res);
                    // getString throws when streamUrl is missing, so such a reply is only logged
                    // and no player starts.
                    String url = json.getString("streamUrl");
                    startPlayer(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    // 创建播放器并播放拉流地址
    private void startPlayer(String pathStr) {

        // A fresh player per call; the previous room's player has to be released first, which
        // resetRoomState does before a swipe switch.
        mPlayer = new KSYMediaPlayer.Builder(this).build();

        // When the surface has not been laid out yet, mSurfaceHolder is null and the display is
        // attached later in surfaceChanged.
        if (null != mPlayer && null != mSurfaceHolder) {
            Surface surface = mSurfaceHolder.getSurface();
            mPlayer.setDisplay(mSurfaceHolder);
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.setVideoScalingMode(2);
            if (mSurface != surface) {
                mSurface = surface;
                // If the surface changes, tell mediaplayer about it.
                mPlayer.setSurface(mSurface);
            }
        }
        // The listeners are set before setDataSource so the prepared, size and error events of
        // this stream reach them.
        mPlayer.setOnBufferingUpdateListener(mBufferingListener);
        mPlayer.setOnCompletionListener(mCompletionListener);
        mPlayer.setOnPreparedListener(mPreparedListener);
        mPlayer.setOnInfoListener(mInfoListener);
        mPlayer.setOnVideoSizeChangedListener(mVideoSizeListener);
        mPlayer.setOnErrorListener(mErrorListener);
        mPlayer.setScreenOnWhilePlaying(true);
        mPlayer.setBufferTimeMax(5);

        try {

            mPlayer.setDataSource(pathStr);
            // Preparation is asynchronous; mPreparedListener starts playback when it finishes. An
            // IOException from setDataSource is only logged, leaving the player unprepared.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间信息加载 包括连接聊天服务器
     */

    private void loadRoomInfo() {
        // The entry reply carries the viewer's data for this room: only coin and level are copied
        // into mUser, and the raw reply string becomes the join payload in connectChat.
        ApiClient.enterRoom(mUser.getId(), currentUser.getId(), mUser.getToken(),
                AppContext.city, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        final String res = ResponseParser.parse(response);
                        if (res != null) {
                            // 更新用户游币，等级等信息
                            UserBean userInfo = mGson.fromJson(res, UserBean.class);
                            mUser.setCoin(userInfo.getCoin());
                            mUser.setLevel(userInfo.getLevel());
                            connectChat(res);
                        }
                    }
                });
        // Only "1" sets mMuted; any other reply, or a failure, leaves mMuted unchanged.
        ApiClient.getShutUpState(mUser.getId(), currentUser.getId(),
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        final String res = ResponseParser.parse(response);
                        if (res != null) {
                            if (res.equals("1")) {
                                mMuted = true;
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.iv_live_chat, R.id.tglbtn_danmu_setting, R.id.iv_live_shar,
            R.id.iv_live_privatechat, R.id.bt_send_chat, R.id.iv_live_gift,
            R.id.iv_live_back, R.id.ll_yp_labe, R.id.ll_live_room_info,
            R.id.iv_attention, R.id.rl_live_goods_detail, R.id.live_goods_av, R.id.iv_live_emcee_head, R.id.iv_live_look_loading_bg})
    @Override
    public void onClick(View v) {// 聊天布局中的点击事件
        // Every id in the annotation above is bound by the injector and lands here; ids without a
        // case fall through to default and do nothing.
        switch (v.getId()) {

            // Tapping the loading background toggles the controls the same way as touching the
            // video.
            case R.id.iv_live_look_loading_bg:
                toggleControls();
                break;

            case R.id.iv_live_shar:
                ShareHelper.showSharePopup(this, v);
                break;

            case R.id.ll_live_room_info:
                // The room-info strip and the streamer's avatar open the same user card, with
                // viewer, streamer and room id.
                showUserInfo(mUser, currentUser, mRoomId);
                break;

            case R.id.iv_live_emcee_head://点击主播头像
                showUserInfo(mUser, currentUser, mRoomId);
                break;

            case R.id.iv_attention:
                followEmcee();
                break;

            case R.id.rl_live_goods_detail:
                // The goods panel and its avatar both open the goods detail page for mGoodsId.
                openGoodsDetail();
                break;

            case R.id.live_goods_av:
                openGoodsDetail();
                break;

            case R.id.ll_yp_labe:
                Navigator.openContributionList(this, currentUser.getId());
                break;

            case R.id.iv_live_gift:
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (mGiftDialog == null) {
                    mGiftDialog = new GiftListDialogFragment();
                }
                // If the dialog is already attached it is removed and added again in two separate
                // transactions; otherwise it is added once under the same tag.
                if (!mGiftDialog.isAdded()) {
                    fragmentManager.beginTransaction().add(mGiftDialog, "GiftListDialogFragment").commit();
                } else {
                    fragmentManager.beginTransaction().remove(mGiftDialog).commit();
                    fragmentManager.beginTransaction().add(mGiftDialog, "GiftListDialogFragment").commit();
                }

                break;
            case R.id.iv_live_privatechat:
                showPrivateChat();
                break;

            case R.id.iv_live_back:
                finish();
                break;

            case R.id.iv_live_chat:
                // A muted viewer is not given the input; requestSpeak asks the server again and
                // opens the input only if the mute has been lifted.
                if (mMuted) {
                    requestSpeak();
                } else {
                    showChatInput();
                }

                break;

            case R.id.tglbtn_danmu_setting:

                toggleDanmu();

                break;

            case R.id.bt_send_chat:
                // With danmu on the message goes through the paid barrage path, whose server reply
                // lands in onDanmuSent; otherwise it is a plain chat message.
                if (mDanmuEnabled) {
                    sendDanmu();
                } else {
                    sendChatMessage();
                }
                break;

            default:
                break;
        }
    }

    private void toggleDanmu() {
        // Flips the danmu mode and then syncs the view, input hint and button background to the
        // new value.
        mDanmuEnabled = !mDanmuEnabled;
        if (mDanmuEnabled) {

            mDanmuView.show();

            // The price hint is set only while the input is empty; with danmu price 1 it reads
            // "开启大喇叭，1钻石/条".
            if (mChatInput.getText().toString().equals("")) {
                mChatInput.setHint("开启大喇叭，" + mDanmuPrice + "钻石/条");
            }

        } else {

            mDanmuView.hide();
            // Turning danmu off clears the hint whether or not the input has text.
            mChatInput.setHint("");
        }
        mBtnDanMu.setBackgroundResource(mDanmuEnabled ?
                R.drawable.tuanmubutton1 : R.drawable.tanmubutton);
    }

    /**
     * 分享
     */
    public void share(View view) {
        // Shares the current streamer, passing the clicked view's id on to ShareHelper.share.
        ShareHelper.share(VideoPlayerActivity.this, view.getId(), currentUser);
    }

    @Override
    protected void onDanmuSent(String result) {
        // A null parse result means the charge was not confirmed, so nothing is sent and the typed
        // text stays in the input.
        result = ResponseParser.parse(result);
        if (result != null) {
            try {
                JSONObject j = new JSONObject(result);
                // The server returns the viewer's new coin balance and level after the charge;
                // they are stored before the barrage goes out.
                mUser.setCoin(j.getString("coin"));
                mUser.setLevel(j.getInt("level"));

                // The barrage token from this reply is what the socket sends with the message;
                // getString throws if it is missing, and the catch below then skips the send.
                mChatSocket.sendBarrage(j.getString("barragetoken"), mUser);
                mChatInput.setText("");
                mChatInput.setHint("开启大喇叭，" + mDanmuPrice + "钻石/条");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void connectChat(String userInfo) {// 真正与聊天服务器连接的代码
        // The chat adapter is attached on each connect so a switched room's list is bound again
        // after resetRoomState cleared the messages.
        if (mLvChatList != null && mChatAdapter != null) {
            mLvChatList.setAdapter(mChatAdapter);//  初始化聊天列表
        }

        try {
            // Each room gets its own socket and listener; resetRoomState disconnects the previous
            // one. A URISyntaxException is only logged, and this room then has no chat.
            mChatSocket = new LiveChatSocket(new ChatEventListener(), this, currentUser.getId());
            mChatSocket.joinRoom(userInfo, AppContext.getInstance().getToken(), currentUser.getId());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Logger.log("connect error");
        }
    }

    @Override
    public void onAtUser(UserBean user) {
        if (mMuted) {
            requestSpeak();
        } else {
            // The target id is kept in mAtUserId, the input is prefilled with "@nickname " and the
            // cursor is moved to the end so typing follows the mention.
            mAtUserId = user.getId();
            mChatInput.setText("@" + user.getUser_nicename() + " ");
            mChatInput.setSelection(mChatInput.getText().length());
            showChatInput();
        }
    }

    /**
     * Full teardown, used by onDestroy and when the server closes the room. Unlike resetRoomState
     * it also hides the menu frame and chat list and nulls mHandler, so later null checks on
     * mHandler skip it.
     */
    private void releaseRoom() {

        mShowGiftAnimator.removeAllViews();

        if (mGiftDialog != null) {
            mGiftDialog.dismiss();
        }

        mButtonMenuFrame.setVisibility(View.GONE);
        mLvChatList.setVisibility(View.GONE);

        if (mChatSocket != null) {
            mChatSocket.disconnect();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (mHandler != null) {
            // Passing null removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);//清空所有任务
            mHandler = null;
        }

        if (mHornView != null) {//退出房间的时候，立马删除开启大喇叭的布局
            // The horn view is added to mRoot elsewhere, so it must be removed from mRoot here or
            // it stays on screen.
            mRoot.removeView(mHornView);
        }

        mDanmuView.hide();

    }

    /**
     * Runs just before a swipe switch. It clears per-room queues and messages and turns danmu off,
     * then stops the old socket and player, but keeps mHandler usable for the next room. mMuted is
     * not reset here.
     */
    private void resetRoomState() {//切换直播间的时候，将数据清理
        // Zero means no tap yet, so the first tap in the next room reports a like again in
        // onTouchEvent.
        mLastTapTime = 0;

        mGiftQueue.clear();
        mGiftViews.clear();
        mChatMessages.clear();

        mShowGiftAnimator.removeAllViews();

        mDanmuEnabled = false;
        mBtnDanMu.setBackgroundResource(R.drawable.tanmubutton);

        if (mHornView != null) {
            //删除大喇叭的布局view
            mRoot.removeView(mHornView);
        }

        if (mGiftDialog != null) {
            mGiftDialog.dismiss();
        }


        mDanmuView.hide();

        if (mChatSocket != null) {
            mChatSocket.disconnect();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);//清空所有任务
        }

    }

    private void requestSpeak() {
        // Asks the server again for the shut-up state; "0" lifts the local mute and opens the
        // input, any other number shows the muted toast, and a failed request does nothing.
        if (mMuted) {
            ApiClient.getShutUpState(mUser.getId(), currentUser.getId(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {

                }

                @Override
                public void onResponse(String response, int i) {
                    final String res = ResponseParser.parse(response);
                    if (res != null) {
                        if (Integer.parseInt(res) == 0) {
                            mMuted = false;
                            showChatInput();
                        } else {
                            AppContext.showToast(VideoPlayerActivity.this, "您已被禁言");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onChatItemClick(ChatBean chat) {

        // Opens the user card of the chat line's sender for this room.
        showChatUserInfo(mUser, chat, mRoomId);
    }

    /**
     * Time of the last tap that was not a quick repeat; zero means the viewer has not tapped since
     * entering this room.
     */
    private long mLastTapTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through handleSwipe before normal dispatch, so vertical swipes work
        // even over child views that would consume the event; the event is still dispatched
        // normally afterwards.
        handleSwipe(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {// 监听视图大小变化，键盘弹出或关闭时根布局的高度随之变化

        // Size changes of the video view itself are ignored.
        if (v.getId() == R.id.video_view) {

        } else if (v.getId() == R.id.rl_live_root) {
            // A taller root means the soft keyboard closed, e.g. the bottom moves from 1100 to
            // 1920, and the controls are toggled back; a shrinking root is ignored.
            if (bottom > oldBottom) {// 当前是软键盘关闭
                toggleControls();
            }
        }
    }

    /**
     * Last raw Y of the gesture, reset on down and overwritten on each move, so offset is a
     * per-event delta.
     */
    private int touchStartY;
    /**
     * Locks the swipe direction at the first move of a gesture; it is restored only by the
     * animation end actions in handleSwipe and mSwitchRoomRunnable.
     */
    private boolean mCanSwitch = true;
    /**
     * True when the first move went down the screen, which drags in the previous room's image;
     * false drags in the next one.
     */
    private boolean mSwipeUp = true;
    /**
     * Avatar of the neighbouring room in either direction, loaded into the preview image being
     * dragged.
     */
    private String mPreAvatar;

    // 上下滑动切换直播间
    private void handleSwipe(MotionEvent ev) {

        // Raw screen coordinates are used so the offset does not depend on which view received the
        // touch.
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) ev.getRawY();//在轻触视图的时候,第一次的y坐标值
                break;

            case MotionEvent.ACTION_MOVE:
                int offset = y - touchStartY;//移动后的坐标与上一次坐标的差值

                // A zero offset does not lock a direction, so the first move with real movement
                // decides it for the rest of the gesture.
                if (offset > 0 && mCanSwitch) {
                    // 手指向下移动，显示上一个房间的加载图
                    mSwipeUp = true;
                    mCanSwitch = false;
                } else if (offset < 0 && mCanSwitch) {
                    // 手指向上移动，显示下一个房间的加载图
                    mSwipeUp = false;
                    mCanSwitch = false;
                }

                if (mSwipeUp) {
                    //判断当前房间在集合中的坐标是否大于0
                    if (LiveUserList.getInstance().getPosition() > 0) {
                        mPreAvatar = LiveUserList.getInstance().getUserList()
                                .get(LiveUserList.getInstance().getPosition() - 1).getAvatar();
                        mIvLoadingPre.setNull_drawable(R.drawable.create_room_bg);
                        // The avatar is loaded again on every move event of the gesture.
                        ToastUtil.loadImage(VideoPlayerActivity.this, mIvLoadingPre, mPreAvatar);

                        //设置上一个房间加载图的Y坐标
                        mIvLoadingPre.setTranslationY(offset + mIvLoadingPre.getY());
                    }
                } else {
                    //当前房间不是集合中的最后一个
                    if (LiveUserList.getInstance().getPosition() < LiveUserList.getInstance().getUserList().size() - 1) {

                        //获取下一个房间的头像
                        mPreAvatar = LiveUserList.getInstance().getUserList()
                                .get(LiveUserList.getInstance().getPosition() + 1).getAvatar();

                        //获取下一个房间的图片
                        mIvLoadingNext.setNull_drawable(R.drawable.create_room_bg);

                        ToastUtil.loadImage(VideoPlayerActivity.this, mIvLoadingNext, mPreAvatar);

                        //设置下一个房间加载图的Y坐标
                        mIvLoadingNext.setTranslationY(offset + mIvLoadingNext.getY());
                    }
                }

                // Makes the next offset relative to this event instead of the touch-down point.
                touchStartY = y;
                break;

            case MotionEvent.ACTION_UP:
                //加载图移过屏幕高度一半时切换房间
                if (Math.abs(mIvLoadingPre.getY()) < mScreenHeight / 2 && mSwipeUp) {
                    // The old room's stream and chat are stopped before the 400 ms animation so
                    // they do not overlap the incoming room.
                    resetRoomState();
                    mIvLoadingPre.animate().translationY(0) //上一个房间的加载图回到屏幕中
                            .setDuration(400).withEndAction(mSwitchRoomRunnable).start();

                } else if (mSwipeUp) {
                    mIvLoadingPre.animate().translationY(-mScreenHeight) //把加载图移回屏幕外面
                            .setDuration(400).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Unlocks the direction for the next gesture after the image is back
                            // off screen.
                            mCanSwitch = true;
                            mSwipeUp = false;
                        }
                    }).start();
                } else {

                    // The same half-screen rule for the next room; with mScreenHeight 1920, Y 900
                    // switches and Y 1000 slides back.
                    if (Math.abs(mIvLoadingNext.getY()) < mScreenHeight / 2) {

                        resetRoomState();
                        mIvLoadingNext.animate().translationY(0) //动画的时间为400毫秒
                                .setDuration(400).withEndAction(mSwitchRoomRunnable).start();
                    } else {
                        mIvLoadingNext.animate().translationY(mScreenHeight)
                                .setDuration(400).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mCanSwitch = true;
                                mSwipeUp = false;
                            }
                        }).start();
                    }
                }

                break;
        }
    }

    /**
     * Runs after a switch animation ends and picks the direction by which preview image now sits
     * exactly at Y 0. That image stays in place, covering the screen, until onUserListUpdated
     * moves it back off screen.
     */
    private Runnable mSwitchRoomRunnable = new Runnable() {
        @Override
        public void run() {
            //判断加载图的坐标
            if (mIvLoadingPre.getY() == 0) {//切换到上一个房间
                if (LiveUserList.getInstance().getPosition() > 0) {
                    final int pos = LiveUserList.getInstance().getPosition() - 1;
                    // The shared position is moved first, so later swipes compute neighbours from
                    // the new room.
                    LiveUserList.getInstance().setPosition(pos);//把坐标设置为上一个房间的坐标

                    currentUser = LiveUserList.getInstance().getUserList().get(pos);
                    // Loads the new room from scratch, including the player, chat socket and
                    // panels.
                    loadCurrentRoom();
                }

            } else if (mIvLoadingNext.getY() == 0) {//切换到下一个房间

                // Both the null check and the bounds check must pass; if either fails the position
                // and currentUser stay as they were.
                if (LiveUserList.getInstance().getUserList() != null) {
                    //判断房间集合是否为空
                    if (LiveUserList.getInstance().getPosition()
                            < LiveUserList.getInstance().getUserList().size() - 1) {
                        final int pos = LiveUserList.getInstance().getPosition() + 1;
                        LiveUserList.getInstance().setPosition(pos);

                        currentUser = LiveUserList.getInstance().getUserList().get(pos);
                        loadCurrentRoom();
                    }
                }
            }

            // Unlocks swiping even when no switch happened, so a blocked switch does not freeze
            // later gestures.
            mCanSwitch = true;
            mSwipeUp = false;
        }
    };


    /**
     * 左右滑动直播间内容布局，按下时发送点赞
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The activity only gets touches no child consumed; a touch down here counts as a tap for
        // likes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//手指轻触到屏幕的时候
            // Likes count only while the content panel's layout left edge is within 10 px, and
            // once the room's chat socket exists.
            if (mLiveContent.getLeft() <= 10 && mChatSocket != null) {//当前渐变蒙版的左坐标

                // A random type from 0 to 2 picks the light style sent to the room.
                int type = mRandom.nextInt(3);

                // Taps at 1000, 1300 and 1600 ms: the first reports a like, lights up and sends
                // the status; the second is within 500 ms and only shows a local heart; the third
                // is 600 ms after 1000, so it sends the status and becomes the new reference.
                if (mLastTapTime != 0
                        && System.currentTimeMillis() - mLastTapTime <= 500) {
                    //两次点击间隔不超过500毫秒
                    showHeart(mRandom.nextInt(3));
                } else {

                    if (mLastTapTime == 0) {

                        // Only the first non-quick tap in a room reports a like to the server and
                        // sends the light-up event.
                        ApiClient.reportLike(mUser.getId(), mUser.getToken(), currentUser.getId());
                        mChatSocket.sendLightUp(mUser, type);
                    }

                    mLastTapTime = System.currentTimeMillis();
                    mChatSocket.sendLightStatus(type);
                }
            }
        }

        // The content panel follows horizontal drags, and on release it snaps either back on
        // screen or fully off to the right.
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://第一次手指轻触到屏幕的时候
                touchStartX = currentX;
                break;

            case MotionEvent.ACTION_MOVE:
                float offsetX = currentX - touchStartX;

                // The direction comes from the latest move only, so a drag that ends by going back
                // reverses the snap rule below.
                if (offsetX > 0) {
                    mSwipingLeft = false;
                } else {
                    mSwipingLeft = true;
                }

                // Each move's delta is dropped when it is 10 px or less, and touchStartX is still
                // updated below, so slow drags made of small steps do not move the panel.
                if (Math.abs(offsetX) > 10) {
                    mLiveContent.setX(mLiveContent.getX() + offsetX);
                }

                touchStartX = currentX;

                break;

            case MotionEvent.ACTION_UP:
                // With mScreenWidth 1080, a leftward release at X 500 snaps to 0 and at X 600 to
                // 1080; a rightward release snaps to 1080 only above 540.
                if (mSwipingLeft) {
                    if (mLiveContent.getX() < mScreenWidth / 2) {
                        mLiveContent.setX(0);
                    } else {
                        mLiveContent.setX(mScreenWidth);
                    }
                } else {
                    if (mLiveContent.getX() > mScreenWidth / 2) {
                        mLiveContent.setX(mScreenWidth);
                    } else {
                        mLiveContent.setX(0);
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Direction of the latest horizontal move, read on release to choose the snap rule.
     */
    private boolean mSwipingLeft;

    /**
     * 等请求结果返回后 根据关注状态判断 是否隐藏关注按钮
     */
    private void checkAttention() {
        ApiClient.getFollowState(mUser.getId(), currentUser.getId(), new StringCallback() {

            @Override
            public void onError(Call request, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                final String res = ResponseParser.parse(response);
                if (res != null) {
                    if (mIvAttention != null) {
                        // Only "0" means not yet followed and shows the follow button; any other
                        // reply hides it. Failures leave it as it was.
                        if (res.equals("0")) {// 未关注
                            mIvAttention.setVisibility(View.VISIBLE);
                        } else {
                            mIvAttention.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void followEmcee() {
        // The button is hidden and the toast shown only after a parsed success reply.
        ApiClient.follow(mUser.getId(), currentUser
                .getId(), AppContext.getInstance().getToken(), new StringCallback() {

            @Override
            public void onError(Call request, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                final String res = ResponseParser.parse(response);
                if (res != null) {
                    mIvAttention.setVisibility(View.GONE);
                    VideoPlayerActivity.this.showToast("关注成功");
                }
            }
        });

        // The "followed" chat announcement is sent right away, without waiting for the follow
        // request's reply.
        String mess = mUser.getUser_nicename() + "关注了主播";
        if (mChatSocket != null) {
            mChatSocket.sendChatMessage(mess, mUser, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.onPageStart("直播观看");
        AnalyticsUtil.onResume(this);

        if (mPlayer != null) {
            // Resumes playback of an existing player; before the stream is prepared this does
            // nothing useful, and mPreparedListener starts it.
            mPlayer.start();
        }
        // A result from the goods page or a new intent leaves mPendingIntent set, and the gift
        // dialog is opened once here before the field is cleared.
        if (mPendingIntent != null) {
            AppContext.logDebug("回调测试", "3");
            if (mGiftDialog == null) {
                mGiftDialog = new GiftListDialogFragment();
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!mGiftDialog.isAdded()) {
                ft.add(mGiftDialog, "GiftListDialogFragment");
                ft.commit();
            } else {
                ft.remove(mGiftDialog).commit();
                getSupportFragmentManager().beginTransaction().add(mGiftDialog, "mGiftListDialogFragment").commit();
            }
            mPendingIntent = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("直播观看");
        AnalyticsUtil.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The room is torn down before super.onDestroy, while views and the player are still
        // reachable.
        releaseRoom();

        super.onDestroy();

        // Runs the injector's reset, nulling the injected fields.
        ButterKnife.reset(this);
    }

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Playback is ready, so the loading cover is removed and the stream starts; the
            // loading view is dropped from the root only if one was set.
            if (mLoadingView != null) {
                mRoot.removeView(mLoadingView);
                mLoadingView = null;
            }
            mIvLoadingBg.setVisibility(View.GONE);
            mPlayer.start();

        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // Zero sizes are ignored; a first report of 720x1280 resizes the surface view, and
            // repeating the same size does nothing.
            if (width > 0 && height > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    // The stored size is read back from the player, while the change test uses the
                    // callback's width and height.
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (mVideoSurfaceView != null) {
                        mVideoSurfaceView.setVideoSize(mVideoWidth, mVideoHeight);
                        mVideoSurfaceView.requestLayout();
                    }

                }
            }
        }
    };

    /**
     * 当播放完成的时候调用
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                // Errors are only logged, with the unknown-error code told apart; false is
                // returned, so this listener does not mark the error as handled.
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.e(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                    break;
                default:
                    Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            }
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Info events are only logged and left unhandled.
            Log.d(TAG, "onInfo, what:" + what + ",extra:" + extra);
            return false;
        }
    };

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each event delivered here toggles the controls, and returning false leaves the event
            // unconsumed by this listener.
            toggleControls();
            return false;
        }
    };


    /**
     * 监视surface生命周期的回调
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) { // 视频的surface创建的时候
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {// 视频的surface变化的时候
            // The holder is kept for players built later in startPlayer, and a player that already
            // exists is attached to the new surface right away.
            mSurfaceHolder = holder;
            if (mPlayer != null) {
                Surface surface = holder.getSurface();
                mPlayer.setDisplay(holder);
                mPlayer.setScreenOnWhilePlaying(true);
                mPlayer.setVideoScalingMode(2);
                if (mSurface != surface) {
                    mSurface = surface;
                    // If the surface changes, tell mediaplayer about it.
                    mPlayer.setSurface(mSurface);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {// 视频的surface销毁的时候
            Log.d(TAG, "surfaceDestroyed");
            if (mPlayer != null) {
                // Forgetting the surface makes the next surfaceChanged see a different object and
                // call setSurface again.
                mSurface = null;

            }
        }
    };


    private Intent mWebIntent;
    private Bundle mWebBundle;

    /**
     * Request code for the goods page, matched in onActivityResult.
     */
    private int REQUEST_WEB = 0x0B;

    public void openGoodsDetail() {
        mWebIntent = new Intent(InnerAPI.context, WebViewActivity.class);
        mWebBundle = new Bundle();
        // The goods id is appended to the page address, so before the goods reply arrives it is
        // null.
        mWebBundle.putString("url", "http://w20.goods-site.example/index.php?g=home&m=index&a=goodsDetail&id=" + mGoodsId);
        mWebBundle.putString("title", "抽奖规则");
        mWebBundle.putBoolean("down", true);
        mWebBundle.putString("room_id", String.valueOf(mRoomId));
        mWebIntent.putExtra("URL_INFO", mWebBundle);
        // The page is started for a result so that its return can reopen the gift dialog through
        // onActivityResult and onResume.
        startActivityForResult(mWebIntent, REQUEST_WEB);
    }

    private Intent mPendingIntent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request, whatever its resultCode, is stored for onResume; a null
        // data intent stores null and no gift dialog opens.
        if (requestCode == REQUEST_WEB) {

            mPendingIntent = data;

            AppContext.logDebug("回调测试", "1");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent only queues the gift dialog for onResume; the room and currentUser are not
        // changed by it.
        mPendingIntent = intent;
        AppContext.logDebug("回调测试", "2");
    }

    /**
     * 聊天回调事件
     */
    private class ChatEventListener implements ChatCallback {// 聊天件接口实现
        @Override
        public void onRoomClosed(final int code) {//直播间被关闭

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Code 1 also shows a violation notice; every close leaves the room on the
                    // server and tears down the player and socket.
                    if (code == 1) {
                        DialogFactory.createTipDialog(VideoPlayerActivity.this,
                                "直播内容涉嫌违规").show();
                    }
                    leaveRoom(mUser.getId(), 0);
                    releaseRoom();

                }
            });
        }

        @Override
        public void onGift(final SendGiftBean gift, final ChatBean chat) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showGift(gift);
                    addSystemMessage(chat);
                }
            });
        }

        @Override
        public void onSetAdmin(final JSONObject json,
                      final ChatBean chat) {
            runOnUiThread(new Runnable() {// 设置用户为管理员的时候
                @Override
                public void run() {
                    try {
                        // getInt throws when touid is missing, and the catch then skips the system
                        // message as well.
                        if (json.getInt("touid") == mUser
                                .getId()) {
                            AppContext.showToast(VideoPlayerActivity.this, "您已被设为管理员");
                        }

                        addSystemMessage(chat);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onShutUp(final ChatBean chat, final JSONObject json) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The mute applies only when the event targets this viewer; the system
                        // message below is added in every case, even after a JSON error.
                        if (json.has("touid")) {
                            if (json.getInt("touid") == mUser
                                    .getId()) {
                                AppContext.showToast(VideoPlayerActivity.this, "您已被禁言");
                                mMuted = true;
                                // Controls are toggled after muting, so an open chat input can be
                                // closed.
                                toggleControls();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addSystemMessage(chat);
                }
            });
        }

        @Override
        public void onLike() {// 当点赞之后的回馈

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Each like from the room shows one heart of a random type from 0 to 2.
                    showHeart(mRandom.nextInt(3));// 显示心形点赞
                }
            });
        }

        @Override
        public void onMessage(final String message) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showMessage(message);
                }
            });
        }

        @Override
        public void onConnectError() {// 当聊天连接出现错误的时候
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppContext.showToast(VideoPlayerActivity.this, "服务器连接错误");
                }
            });

        }

        @Override
        public void onUserListUpdated(final List<UserBean> users, final String votesTotal) {
            // The viewer list is stored before the null check, so it is kept even when the list
            // view is not there.
            mUserList = users;
            if (mRvUserList != null) {
                mLiveNum.setText(LiveChatSocket.viewerCount + "人");

                // A votes total of the string "null" is shown as "0".
                String votes = "null".equals(votesTotal) ? "0" : votesTotal;
                mYpNum.setText(votes);

                refreshUserList();

                // The first user list from a new room's socket moves the preview image left at Y 0
                // by the switch back off screen, e.g. to -1920 or 1920 with mScreenHeight 1920.
                if (mIvLoadingPre.getY() == 0) {
                    mIvLoadingPre.setY(-mScreenHeight);
                } else if (mIvLoadingNext.getY() == 0) {
                    mIvLoadingNext.setY(mScreenHeight);
                }
            }
        }


        @Override
        public void onUserEnter(final UserBean user, final boolean isEnter) {// 用户进入或离开直播间
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUserEnter(user, isEnter);
                }
            });
        }

        @Override
        public void onLotteryWin(final String winner, final String goods, final ChatBean chat) {
            runOnUiThread(new Runnable() {// 抽奖成功

                @Override
                public void run() {
                    addSystemMessage(chat);
                    // The system line is added before the lottery panel is updated with the winner
                    // and goods.
                    updateLottery(winner, goods);
                }
            });

        }

        @Override
        public void onFullBuy(final String winner, final String goods, final ChatBean chat) {
            runOnUiThread(new Runnable() {// 包满获得

                @Override
                public void run() {

                    addSystemMessage(chat);
                    // Handled exactly like a lottery win: a system line, then the same panel
                    // update.
                    updateLottery(winner, goods);
                }
            });
        }

        @Override
        public void onStatusChanged(final boolean connected) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateStatus(connected);
                }

            });
        }

        @Override
        public void onChatMessage(final int type, final ChatBean chat) {// 刷新聊天列表
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Type 1 is a user chat line, TYPE_SYSTEM_MESSAGE a system line; other types
                    // are dropped.
                    if (type == 1) {// 聊天内容
                        addChatMessage(chat);
                    } else if (type == TYPE_SYSTEM_MESSAGE) {// 系统消息

                        addSystemMessage(chat);
                    }

                }
            });
        }

        @Override
        public void onGoodsProgress(final String sellNum,// 进度
                      final String totalNum) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    int sell = Integer.parseInt(sellNum);
                    int total = Integer.parseInt(totalNum);
                    // With sellNum "30" and totalNum "120" this gives 90 left and progress 3000 /
                    // 120 = 25; a total of 0 gives progress 0.
                    mLeftCount = total - sell;
                    int progress = total == 0 ? 0 : sell * 100 / total;

                    live_goods_progressbar.setProgress(progress);
                    // The sold count and slash are drawn in red before the total, as in
                    // loadGoodsInfo.
                    String sl = "<font color='#BC1717'>" + sellNum + "/</font>" + totalNum;
                    live_goods_num.setText(Html.fromHtml(sl));

                }
            });
        }

        /**
         * 魅力值用户排名
         *
         * @param res 排行数据
         * @throws JSONException
         */
        @Override
        public void onRankingUpdated(JSONArray res) throws JSONException {// 用户刷新魅力值排行榜
            Gson gson = new Gson();
            // An empty array keeps the previous ranking; a non-empty one replaces it in place, so
            // the existing adapter only has to be notified.
            if (res.length() > 0) {
                mRankingList.clear();
            }
            for (int index = 0; index < res.length(); index++) {
                RankingListBean bean = gson.fromJson(res.getString(index), RankingListBean.class);
                mRankingList.add(bean);
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    // Before loadContributionRank has created an adapter nothing is redrawn, and
                    // the list is filled again when that method next loads.
                    if (mContributionAdapter != null) {
                        mContributionAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onLotteryStart(final String periods, final String lotteryTime, final String current) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The panel is shown before the time check and hidden again below if the draw
                    // time has already passed.
                    mLotteryLayout.setVisibility(View.VISIBLE);

                    live_goods_periods.setText("第" + periods + "期  揭晓中");

                    int currentTime = Integer.parseInt(current);//当前时间
                    // E.g. lotteryTime "1060" and current "1000" give 60 * 1000 = 60000 for setTime.
                    // Zero or less hides the panel.
                    int subtime = (Integer.parseInt(lotteryTime) - currentTime) * 1000;

                    if (subtime > 0) {
                        mLotteryLayout.setVisibility(View.VISIBLE);
                        live_goods_countdown.setTime(subtime);
                        live_goods_countdown.start(VideoPlayerActivity.this, new CountdownView.CountdownListener() {
                            @Override
                            public void onFinish() {
                                try {
                                    // When the countdown ends the period text switches to the
                                    // drawing state just before the panel is hidden.
                                    live_goods_periods.setText("第" + periods + "期  开奖中");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mLotteryLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        mLotteryLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

    }
}

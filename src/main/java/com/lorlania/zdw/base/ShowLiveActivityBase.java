/*
 * Shared base for a live-room screen: it owns the injected views and the room's in-memory lists,
 * and turns chat events into UI changes. initView records the screen size used by the heart and
 * gift animations. initLiveRoom builds the chat and audience adapters and must run before any chat
 * line or audience change is shown. The show and add methods then change mChatMessages, mUserList,
 * mGiftQueue and mGiftViews and notify their views. Both places that post to mHandler check it for
 * null first, and subclasses answer barrage replies, @ requests and chat-row taps through three
 * abstract hooks.
 */
package com.lorlania.zdw.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiClient;
import api.ResponseParser;

import app.live.chat.LiveChatSocket;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.ChatBean;
import com.lorlania.zdw.bean.RankingListBean;
import com.lorlania.zdw.bean.SendGiftBean;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.widget.AvatarView;
import com.lorlania.zdw.widget.CountdownView;
import com.lorlania.zdw.widget.DanmuView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

/**
 * 直播间基类：房间信息、商品与抽奖面板、聊天列表与输入框、观众列表、弹幕、礼物与点亮动画。
 * The screen fills in mUser, mRoomId and mChatSocket, and feeds the chat socket's events to the
 * methods here.
 */
public abstract class ShowLiveActivityBase extends ToolBarBaseActivity {

    @InjectView(R.id.rl_live_root)
    protected RelativeLayout mRoot;

    @InjectView(R.id.iv_live_chat)
    protected View mLiveChat;

    @InjectView(R.id.ll_live_room_info)
    protected View live_room_info;

    @InjectView(R.id.danmu_view)
    protected DanmuView mDanmuView;

    @InjectView(R.id.rl_live_goods_detail)
    protected View mGoodsLayout;

    @InjectView(R.id.live_goods_av)
    protected AvatarView live_goods_av;

    @InjectView(R.id.live_goods_name)
    protected TextView live_goods_name;

    @InjectView(R.id.live_goods_progressbar)
    protected ProgressBar live_goods_progressbar;

    @InjectView(R.id.live_goods_num)
    protected TextView live_goods_num;

    @InjectView(R.id.live_goods_periods)
    protected TextView live_goods_periods;

    @InjectView(R.id.ll_live_lottery)
    protected View mLotteryLayout;

    @InjectView(R.id.live_goods_countdown)
    protected CountdownView live_goods_countdown;

    @InjectView(R.id.rv_live_contribution)
    protected RecyclerView mContributionList;

    @InjectView(R.id.tv_live_number)
    protected TextView mTvLiveNumber;

    @InjectView(R.id.iv_live_emcee_head)
    protected AvatarView mEmceeHead;

    @InjectView(R.id.tv_live_emcee_name)
    protected TextView user_name;

    @InjectView(R.id.et_live_chat_input) // 它的父布局就是聊天输入栏
    protected EditText mChatInput;

    @InjectView(R.id.tglbtn_danmu_setting)
    protected View mBtnDanMu;

    @InjectView(R.id.ll_show_gift_animator)
    protected LinearLayout mShowGiftAnimator;

    @InjectView(R.id.ll_live_bottom_menu)
    protected View mButtonMenuFrame;

    @InjectView(R.id.lv_live_chat)
    protected ListView mLvChatList;

    @InjectView(R.id.rv_live_user)
    protected RecyclerView mRvUserList;

    @InjectView(R.id.tv_live_num)
    protected TextView mLiveNum;

    @InjectView(R.id.tv_yp_num)
    protected TextView mYpNum;

    /**
     * The room's chat socket. GiftListDialogFragment sends its gift messages over it.
     */
    public LiveChatSocket mChatSocket;

    /**
     * True once the chat socket has joined the room.
     */
    public boolean canSendGift;

    protected UserBean mUser;// 当前登录的用户
    protected int mRoomId;// 房间号，即主播的用户id
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected boolean mDanmuEnabled;// 是否开启大喇叭
    protected int mDanmuPrice = 10;// 每条大喇叭的钻石数
    protected int mAtUserId;// @ 的用户id，0 为不 @ 任何人

    /**
     * The room's UI handler. The screen nulls it when it releases the room, so every use checks it.
     */
    protected Handler mHandler = new Handler();
    /**
     * In this class it is used only for the sideways drift of floating hearts.
     */
    protected Random mRandom = new Random();
    protected Gson mGson = new Gson();

    protected List<RankingListBean> mRankingList = new ArrayList<RankingListBean>();
    /**
     * Audience list with the newest arrival first, since showUserEnter inserts at index 0;
     * showGift also looks up sender nicknames here.
     */
    protected List<UserBean> mUserList = new ArrayList<UserBean>();
    /**
     * Backs the chat ListView adapter; addSystemMessage appends to it and then notifies.
     */
    protected List<ChatBean> mChatMessages = new ArrayList<ChatBean>();
    protected BaseAdapter mChatAdapter;

    /**
     * First in, first out: showGift appends new gifts and always takes the next one from index 0.
     */
    protected List<SendGiftBean> mGiftQueue = new ArrayList<SendGiftBean>();// 等待显示的礼物
    /**
     * Never holds more than two views. Each is removed by its own delayed runnable, which frees a
     * place for the queue.
     */
    protected List<View> mGiftViews = new ArrayList<View>();// 正在显示的礼物
    /**
     * Created once and reused. It is attached to mRoot while a barrage is shown and detached after
     * the scroll time.
     */
    protected View mHornView;// 大喇叭的布局，显示时加在 mRoot 上

    @Override
    public void initView() {
        // Display size in pixels. showHeart and showGift compute their offsets from these, so this
        // must run before either.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    @Override
    public void initData() {
        // The room is set up by initLiveRoom, which the screen calls.
    }

    /**
     * 初始化聊天列表和观众列表
     */
    protected void initLiveRoom() {
        // Reads mChatMessages on every call, so adding a line only needs a notify.
        mChatAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mChatMessages.size();
            }

            @Override
            public Object getItem(int position) {
                return mChatMessages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_live_chat, parent, false);
                }
                // Each line is the nickname span followed by the message span; for showMessage
                // lines that is "系统消息:" followed by the notice text.
                ChatBean chat = mChatMessages.get(position);
                ((TextView) convertView).setText(new SpannableStringBuilder(chat.getUserNick())
                        .append(chat.getSendChatMsg()));
                return convertView;
            }
        };
        mLvChatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps straight to mChatMessages, because the adapter shows that
                // list in order with no header rows.
                onChatItemClick(mChatMessages.get(position));
            }
        });

        // The adapter reads mUserList each time, so the screen may replace the list.
        mRvUserList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each audience item is the inflated AvatarView itself, so binding casts itemView directly
        // without a holder class.
        mRvUserList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater()
                        .inflate(R.layout.item_live_user, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((AvatarView) holder.itemView).setAvatarUrl(mUserList.get(position).getAvatar());
            }

            @Override
            public int getItemCount() {
                return mUserList.size();
            }
        });
    }

    /**
     * 大喇叭消息：弹幕滚过，同时顶部显示大喇叭
     */
    protected void addChatMessage(ChatBean chat) {
        // The barrage text scrolls across the danmu view, separately from the horn banner below.
        mDanmuView.addDanmu(chat.getContent());

        // The banner is inflated on the first barrage and kept for later ones.
        if (mHornView == null) {
            mHornView = getLayoutInflater().inflate(R.layout.view_live_horn, mRoot, false);
        }
        ((TextView) mHornView).setText("大喇叭 · " + chat.getUser_nicename());
        // The tag records which barrage the banner is showing, and the delayed removal compares it
        // by identity.
        mHornView.setTag(chat);
        // A banner that is already attached is only retitled, because adding a view that already
        // has a parent throws.
        if (mHornView.getParent() == null) {
            mRoot.addView(mHornView);
        }
        // With mHandler null no removal is scheduled, and the banner stays attached.
        if (mHandler != null) {
            final ChatBean shown = chat;
            // If barrage B arrives before A's timer fires, A's runnable finds B's tag and leaves
            // the banner, and B's own runnable removes it later.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A later barrage keeps the horn up for its own time.
                    if (mHornView != null && mHornView.getTag() == shown) {
                        mRoot.removeView(mHornView);
                    }
                }
            }, DanmuView.SCROLL_TIME);
        }
    }

    /**
     * 聊天列表添加一行（用户发言和系统消息）
     */
    protected void addSystemMessage(ChatBean chat) {
        // Appends at the end so the newest line comes last. mChatAdapter must exist by now, so
        // initLiveRoom has to have run.
        mChatMessages.add(chat);
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * 聊天列表中的通知
     */
    protected void showMessage(String message) {
        ChatBean chat = new ChatBean();
        chat.setType(13);
        chat.setUserNick(new SpannableStringBuilder("系统消息:"));
        chat.setSendChatMsg(new SpannableStringBuilder(message));
        addSystemMessage(chat);
    }

    /**
     * 用户进入或离开直播间
     */
    protected void showUserEnter(UserBean user, boolean isEnter) {
        showMessage(user.getUser_nicename() + (isEnter ? "进入直播间" : "离开直播间"));

        // Scans backwards so that removing index i does not shift entries still to be checked.
        // Every entry with the same id is dropped, not just the first.
        for (int i = mUserList.size() - 1; i >= 0; i--) {
            if (mUserList.get(i).getId() == user.getId()) {
                mUserList.remove(i);
            }
        }
        if (isEnter) {
            // A leaving user is only removed, while an entering user goes to the front; with list
            // [B, A], A entering again gives [A, B].
            mUserList.add(0, user);
        }
        // The shown count comes from LiveChatSocket.viewerCount, not from the size of mUserList.
        mLiveNum.setText(LiveChatSocket.viewerCount + "人");
        refreshUserList();
    }

    protected void refreshUserList() {
        // getAdapter() returns null until initLiveRoom has set the adapter, so that must run
        // first.
        mRvUserList.getAdapter().notifyDataSetChanged();
    }

    /**
     * 点亮：一颗心从右下角飘起并消失
     */
    protected void showHeart(int type) {
        final RelativeLayout root = mRoot;
        final ImageView heart = new ImageView(this);
        // type indexes LiveChatSocket.planeHeartIcons, so it must be within that array's bounds.
        heart.setImageResource(LiveChatSocket.planeHeartIcons[type]);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The heart starts a tenth of the width from the right edge and an eighth of the height
        // from the bottom; on a 1080x1920 screen that is 108 px and 240 px.
        lp.rightMargin = mScreenWidth / 10;
        lp.bottomMargin = mScreenHeight / 8;
        root.addView(heart, lp);

        // Over 2 s the heart rises a third of the height, 640 px at 1920, while fading out. It
        // also drifts sideways by nextInt(width/5) - width/10, which is -108 to 107 px at width
        // 1080. nextInt needs a positive bound, so the width must be at least 5.
        heart.animate().translationY(-mScreenHeight / 3)
                .translationX(mRandom.nextInt(mScreenWidth / 5) - mScreenWidth / 10)
                .alpha(0).setDuration(2000).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Removing the heart at the end keeps finished hearts from piling up in mRoot.
                root.removeView(heart);
            }
        }).start();
    }

    /**
     * 礼物动画：最多同时显示两条，其余排队；每条滑入，约 3 秒后移除
     */
    protected void showGift(SendGiftBean gift) {
        // Passing null adds nothing and only tries to show the next queued gift; the delayed
        // removal uses this.
        if (gift != null) {
            mGiftQueue.add(gift);
        }
        // The gift stays queued when two are already showing or the handler is gone; with two
        // visible, a new gift waits until a removal calls showGift(null).
        if (mGiftQueue.isEmpty() || mGiftViews.size() >= 2 || mHandler == null) {
            return;
        }
        SendGiftBean next = mGiftQueue.remove(0);
        String nick = "";
        // There is no break, so the last matching user wins, and a sender not in mUserList is
        // shown with an empty nickname.
        for (UserBean user : mUserList) {
            if (user.getId() == next.getUid()) {
                nick = user.getUser_nicename();
            }
        }

        // With nickname N, count 3 and gift G, the line reads "N 送了 3 个 G".
        final View view = getLayoutInflater().inflate(R.layout.item_live_gift, mShowGiftAnimator, false);
        ((TextView) view).setText(nick + " 送了 " + next.getGiftcount() + " 个 " + next.getGiftname());
        mShowGiftAnimator.addView(view);
        // Added to mGiftViews at once, so the next call's cap of two already counts it.
        mGiftViews.add(view);
        // Starts one screen width to the left and slides into place over 300 ms.
        view.setTranslationX(-mScreenWidth);
        view.animate().translationX(0).setDuration(300).start();

        // Removal fires 3000 ms after posting, not after the slide ends. mHandler was checked
        // before posting, and the runnable itself does not check it again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowGiftAnimator.removeView(view);
                mGiftViews.remove(view);
                // The next queued gift takes the free place.
                showGift(null);
            }
        }, 3000);
    }

    /**
     * 发送大喇叭（付费弹幕），服务器的应答交给 onDanmuSent
     */
    protected void sendDanmu() {
        // Empty or all-space input sends nothing. Unlike sendChatMessage, this method never clears
        // the input.
        String text = mChatInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        // mUser must be set, since its id and token are sent with the room id and the text.
        ApiClient.sendBarrage(mUser.getId(), mUser.getToken(), mRoomId, text, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("大喇叭发送失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // When ResponseParser.parse returns null the failure toast is shown, but
                // onDanmuSent gets the raw response in every case. Network errors go to onError
                // and never reach onDanmuSent.
                if (ResponseParser.parse(response) == null) {
                    showToast("大喇叭发送失败，钻石不足");
                }
                onDanmuSent(response);
            }
        });
    }

    /**
     * 发送聊天消息，@ 了用户时发给该用户
     */
    protected void sendChatMessage() {
        String text = mChatInput.getText().toString().trim();
        // Nothing is sent before the socket exists, and in that case the input and the @ target
        // are kept.
        if (text.length() == 0 || mChatSocket == null) {
            return;
        }
        mChatSocket.sendChatMessage(text, mUser, mAtUserId);
        mChatInput.setText("");
        // Reset after each sent message, so an @ applies to that one message only.
        mAtUserId = 0;
    }

    /**
     * 显示聊天输入栏和软键盘
     */
    protected void showChatInput() {
        // The bottom menu and the input bar swap visibility here; toggleControls swaps them back.
        mButtonMenuFrame.setVisibility(View.GONE);
        ((View) mChatInput.getParent()).setVisibility(View.VISIBLE);
        // Focus is requested first because showSoftInput acts on the focused view.
        mChatInput.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(mChatInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 关闭聊天输入栏，显示底部按钮；输入栏未打开时不做任何事
     */
    protected void toggleControls() {
        View inputBar = (View) mChatInput.getParent();
        // Acts only while the bar is open, so repeated calls change nothing.
        if (inputBar.getVisibility() == View.VISIBLE) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mChatInput.getWindowToken(), 0);
            inputBar.setVisibility(View.GONE);
            mButtonMenuFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用户资料卡：昵称、ID，以及 @TA
     */
    protected void showUserInfo(UserBean me, final UserBean user, int roomId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(user.getUser_nicename())
                .setMessage("ID号:" + user.getId());
        // Users get no @TA button on their own card; since ids are compared, me must be the
        // logged-in user.
        if (user.getId() != me.getId()) {
            builder.setPositiveButton("@TA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onAtUser(user);
                }
            });
        }
        builder.show();
    }

    /**
     * 聊天列表中发言者的资料卡；系统消息没有发言者
     */
    protected void showChatUserInfo(UserBean me, ChatBean chat, int roomId) {
        // An id of 0 means the line has no speaker, and such lines open no card.
        if (chat.getId() == 0) {
            return;
        }
        // The card needs only an id and a nickname, so a minimal UserBean is built from the chat
        // line.
        UserBean user = new UserBean();
        user.setId(chat.getId());
        user.setUser_nicename(chat.getUser_nicename());
        showUserInfo(me, user, roomId);
    }

    protected void showPrivateChat() {
        showToast("私信功能暂未开放");
    }

    /**
     * 聊天服务器连接结果
     */
    protected void updateStatus(boolean connected) {
        // Gifts can be sent only while this flag is true, and a failed connection clears it.
        canSendGift = connected;
        if (!connected) {
            showToast("聊天服务器连接失败");
        }
    }

    /**
     * 抽奖面板显示中奖信息
     */
    protected void updateLottery(String winner, String goods) {
        // The winner text overwrites the periods TextView, and the lottery panel is made visible.
        live_goods_periods.setText("恭喜" + winner + "获得" + goods);
        mLotteryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 观众离开已关闭的直播间。服务器在聊天连接断开时移除观众，这里只停止送礼并提示。
     */
    protected void leaveRoom(int uid, int x) {
        // Only clears the gift flag and shows the livestart string; the audience list and chat
        // lines are left unchanged.
        canSendGift = false;
        showToast(getString(R.string.livestart));
    }

    /**
     * 大喇叭请求的应答（服务器原文）
     */
    protected abstract void onDanmuSent(String result);

    /**
     * 在资料卡上点了 @TA
     */
    public abstract void onAtUser(UserBean user);

    /**
     * 点击了聊天列表中的一行
     */
    public abstract void onChatItemClick(ChatBean chat);
}

/*
 * Host's live screen: it shows the push address and mirror flag that start() put in the intent,
 * then joins the host's chat room through LiveChatSocket and starts its heartbeat. Chat events
 * reach HostChatListener, which turns the ones it handles into text lines. addLine posts every
 * update to the UI thread and refreshes the viewer count from the static
 * LiveChatSocket.viewerCount. The end button and the back key both go through endLive, which
 * leaves the socket null so that onDestroy does not disconnect it a second time.
 */
package com.lorlania.zdw.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.live.chat.LiveChatSocket;

import callback.ChatCallback;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;
import com.lorlania.zdw.bean.ChatBean;
import com.lorlania.zdw.bean.SendGiftBean;
import com.lorlania.zdw.bean.UserBean;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主播直播页面
 * 摄像头采集和推流属于设备与流媒体服务器, 这里不做: 只显示推流地址和镜像设置,
 * 并以主播身份进入自己的聊天房间.
 */
public class StartLiveActivity extends ToolBarBaseActivity {

    private TextView mViewers;
    private TextView mChatText;

    private UserBean user;
    private LiveChatSocket mChatSocket;
    /**
     * Created with the activity on the main thread, so work the heartbeat posts to it runs on the
     * main looper.
     */
    private Handler heartbeatHandler = new Handler();

    /**
     * Puts the extras that initView reads back: "push_url" as a string and "front_mirror" as a
     * boolean, which defaults to off when read.
     */
    public static void start(Context context, String pushUrl, boolean frontMirror) {
        Intent intent = new Intent(context, StartLiveActivity.class);
        intent.putExtra("push_url", pushUrl);
        intent.putExtra("front_mirror", frontMirror);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_live;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public void initView() {
        mViewers = findViewById(R.id.tv_live_viewers);
        mChatText = findViewById(R.id.tv_live_chat);
        findViewById(R.id.btn_end_live).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_push_url)).setText("推流地址:" + getIntent().getStringExtra("push_url"));
        ((TextView) findViewById(R.id.tv_front_mirror)).setText(
                getIntent().getBooleanExtra("front_mirror", false) ? "镜像:开" : "镜像:关");
    }

    @Override
    public void initData() {
        initWindow();
        user = AppContext.getInstance().loadUser();
        // If the room URI is rejected, the exception is only printed, mChatSocket stays null and
        // no chat appears; endLive then just finishes the screen.
        try {
            // 主播的房间号就是自己的 id
            mChatSocket = new LiveChatSocket(new HostChatListener(), this, user.getId());
            mChatSocket.connectAsUser(user, user.getId());
            mChatSocket.startHeartbeat(heartbeatHandler);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_end_live) {
            endLive();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called here; endLive closes the chat and then finishes the activity itself.
        endLive();
    }

    /**
     * 结束直播: 通知观众的直播间关闭, 断开聊天
     */
    private void endLive() {
        // The null check lets a second call, or a call after a failed connect, just finish without
        // touching the socket.
        if (mChatSocket != null) {
            // Sent before disconnect, while the socket is still open.
            mChatSocket.sendLiveStart();
            mChatSocket.disconnect();
            mChatSocket = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only finds a live socket when the activity is destroyed without going through endLive.
        if (mChatSocket != null) {
            mChatSocket.disconnect();
        }
    }

    /**
     * 刷新观众人数, line 不为空时加一行消息
     */
    private void addLine(final String line) {
        // Can be called from whatever thread delivers chat callbacks; the view changes are posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count is read when the runnable runs, not when addLine was called, so it
                // shows the latest static value.
                mViewers.setText("观众:" + LiveChatSocket.viewerCount + "人");
                if (line != null) {
                    mChatText.append(line + "\n");
                }
            }
        });
    }

    /**
     * Callbacks with empty bodies drop those event types on the host screen.
     */
    private class HostChatListener implements ChatCallback {

        @Override
        public void onRoomClosed(int code) {
        }

        @Override
        public void onGift(SendGiftBean gift, ChatBean chat) {
            // Example: nickname A, count 3 and gift name rose give the line "A:我送了3个rose".
            addLine(chat.getUser_nicename() + ":我送了" + gift.getGiftcount() + "个" + gift.getGiftname());
        }

        @Override
        public void onSetAdmin(JSONObject json, ChatBean chat) {
        }

        @Override
        public void onShutUp(ChatBean chat, JSONObject json) {
        }

        @Override
        public void onLike() {
        }

        @Override
        public void onMessage(String message) {
            addLine(message);
        }

        @Override
        public void onConnectError() {
            addLine("服务器连接错误");
        }

        @Override
        public void onUserListUpdated(List<UserBean> users, String votesTotal) {
            // A null line refreshes only the viewer count and adds no chat text.
            addLine(null);
        }

        @Override
        public void onUserEnter(UserBean user, boolean isEnter) {
            addLine(user.getUser_nicename() + (isEnter ? " 进入直播间" : " 离开直播间"));
        }

        @Override
        public void onLotteryWin(String winner, String goods, ChatBean chat) {
            addLine("恭喜" + winner + "获得" + goods);
        }

        @Override
        public void onFullBuy(String winner, String goods, ChatBean chat) {
            addLine("恭喜" + winner + "包满获得" + goods);
        }

        @Override
        public void onStatusChanged(boolean connected) {
            addLine(connected ? "已连接聊天服务器" : "聊天服务器连接失败");
        }

        @Override
        public void onChatMessage(int type, ChatBean chat) {
        }

        @Override
        public void onGoodsProgress(String sellNum, String totalNum) {
        }

        @Override
        public void onRankingUpdated(JSONArray ranking) {
        }

        @Override
        public void onLotteryStart(String periods, String lotteryTime, String current) {
        }
    }
}

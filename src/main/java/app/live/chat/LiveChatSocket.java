/*
 * Connects a live room's socket.io client to a ChatCallback listener. joinRoom or connectAsUser
 * connects the shared socket, registers the event listeners and emits a "conn" request; an "ok"
 * reply then starts an HTTP fetch of the viewer list. Each payload on "broadcastingListen" is
 * parsed from its first "msg" entry and dispatched by "_method_", then by "msgtype" and "action",
 * mostly into styled ChatBean objects handed to the listener. Each send method wraps one message
 * in an envelope carrying retcode and retmsg and emits it on the "broadcast" channel. disconnect
 * removes the listeners, closes the socket and nulls it, which turns every later send and the
 * heartbeat loop into a no-op.
 */
package app.live.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import api.ApiClient;
import api.ResponseParser;
import callback.ChatCallback;
import util.Logger;
import util.NetworkUtil;
import util.NumberUtil;

import com.lorlania.zdw.AppContext;
import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.ChatBean;
import com.lorlania.zdw.bean.SendGiftBean;
import com.lorlania.zdw.bean.SendSocketMessageBean;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.ui.DrawableIdTable;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one room's id, context and listener. The socket itself comes from AppContext, and
 * viewerCount is static, so both are shared with any other instance.
 */
public class LiveChatSocket {

    /**
     * Values compared with msg[0].msgtype: 0 carries enter/leave, likes and raw messages; 1
     * carries gifts, room close, admin notices and barrage-style messages; 2 carries user chat and
     * light-ups; 4 carries system messages such as mutes.
     */
    private static final int MSG_TYPE_HEART = 2;
    private static final int MSG_TYPE_CHAT = 0;
    private static final int MSG_TYPE_NOTICE = 1;
    private static final int MSG_TYPE_SYSTEM = 4;

    /**
     * Indexed by the received "heart" value through clampIndex. sendLightUp sends heartLevel + 1,
     * so a local level 0 arrives as 1 and shows the second (pink) icon, while a local level 3
     * arrives as 4 and is clamped to index 3.
     */
    public static final int[] planeHeartIcons = {R.drawable.plane_heart_cyan, R.drawable.plane_heart_pink, R.drawable.plane_heart_red, R.drawable.plane_heart_yellow};
    /**
     * Every outgoing message is emitted on this event; incoming room traffic arrives on
     * "broadcastingListen" instead.
     */
    private static final String BROADCAST_CHANNEL = "broadcast";

    private ChatCallback chatListener;
    private Gson gson;
    private Socket socket;
    private Context context;
    private int roomId;
    /**
     * Static, so every instance sees the same count. Enter events increment it and leave events
     * decrement it, and the "nums" value in the viewer list response overwrites it.
     */
    public static int viewerCount;

    /**
     * Only logs; the listener is not told about a disconnect.
     */
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Logger.log("socket断开连接");
        }
    };
    /**
     * Tells the listener about the connection error first, then logs it.
     */
    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            chatListener.onConnectError();
            Logger.log("socket连接Error");
        }
    };
    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // The bare string "stopplay" is not JSON, so it is checked before parsing. It
                // closes the room with code 1, while an action 18 notice closes it with code 0.
                String source = args[0].toString();
                AppContext.logDebug("消息监听", source);
                if(source.equals("stopplay")) {
                    chatListener.onRoomClosed(1);
                    return;
                }
                // Only the first element of "msg" is read. msgtype, _method_ and action are
                // required: if any of them is missing, the getter throws, the catch below prints
                // it and the whole message is dropped, _method_ dispatch included.
                JSONObject object = new JSONObject(source);
                JSONObject objectMsg = object.getJSONArray("msg").getJSONObject(0);
                int msgType = objectMsg.getInt("msgtype");
                String method = objectMsg.getString("_method_");
                int action = objectMsg.getInt("action");
                // Both switches run for the same message. A _method_ match does not stop the
                // msgtype/action dispatch below, so one payload can trigger two callbacks.
                switch (method) {
                    case "notifyBuyAll":
                        showFullBuyMessage(objectMsg);
                        break;
                    case "notifyWinner":
                        showWinnerMessage(objectMsg);
                        break;
                    case "notifyBuyFinush":
                        dispatchLotteryStatus(objectMsg);
                        break;
                    case "notifySendGift":
                        dispatchSalesProgress(objectMsg);
                        break;
                }
                // Any msgtype or action combination not listed falls through without a callback.
                switch (msgType) {
                    case MSG_TYPE_NOTICE:
                        // For notices, action 0 is a gift, 18 closes the room, 13 is an admin
                        // notice and 7 is a message whose _method_ is passed along.
                        if (action == 0) {
                            showGiftMessage(objectMsg);

                        } else if (action == 18) {
                            chatListener.onRoomClosed(0);
                        } else if (action == 13) {
                            showSystemNotice(objectMsg);
                        } else if(action == 7){

                           showMethodMessage(objectMsg,method);
                        }
                        break;
                    case MSG_TYPE_CHAT:
                        // Action 0 means a user entered and 1 means a user left. viewerCount
                        // changes before the callback, so the listener already sees the new count.
                        if (action == 0) {
                            JSONObject data = objectMsg.getJSONObject("ct");
                            viewerCount++;
                            chatListener.onUserEnter(gson.fromJson(data.toString(), UserBean.class), true);

                        } else if (action == 1) {
                            JSONObject data = objectMsg.getJSONObject("ct");
                            viewerCount--;
                            chatListener.onUserEnter(gson.fromJson(data.toString(), UserBean.class), false);
                        } else if (action == 2) {
                            // Action 2 is a like with no payload; action 3 passes ct to the
                            // listener as raw text.
                            chatListener.onLike();
                        }else if (action==3){
                            chatListener.onMessage(objectMsg.getString("ct"));
                        }
                        break;
                    case MSG_TYPE_HEART:
                        // Only action 0 is shown. The raw source text is passed too, because
                        // showUserChatMessage searches it for a heart field.
                        if (action == 0) {
                            showUserChatMessage(source, objectMsg);
                        }
                        break;
                    case MSG_TYPE_SYSTEM:
                        showSystemMessage(objectMsg);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    private Emitter.Listener connectListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            // This is the server's reply to the "conn" emit. Only the exact string "ok" counts as
            // success, and only then is the viewer list requested over HTTP for roomId.
            if (args[0].toString().equals("ok")) {
                chatListener.onStatusChanged(true);
                ApiClient.getFans(roomId, fansCallback);
            } else {
                chatListener.onStatusChanged(false);
            }
        }
    };
    /**
     * Receives the viewer list requested by connectListener after a successful "conn" reply.
     */
    private StringCallback fansCallback = new StringCallback() {
        @Override
        public void onResponse(String response, int id) {
            handleFans(response, id);
        }
        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast("获取观众列表失败");
        }

        public void handleFans(String result, int id) {
            // When ResponseParser.parse returns null, the response is ignored with no toast; the
            // toast appears only on a request error.
            String data = ResponseParser.parse(result);
            if (data != null) {
                try {
                    JSONObject fansObj = new JSONObject(data);
                    JSONArray jsonArray = fansObj.getJSONArray("list");
                    String votesTotal = fansObj.getString("votestotal");
                    List<UserBean> fans = new ArrayList<>();
                    // Each list entry is read as a string and deserialized on its own. A malformed
                    // list or key throws, and the listener gets no update.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        fans.add(gson.fromJson(jsonArray.getString(i), UserBean.class));
                    }
                    // Replaces the enter/leave tally with the server's total, passing 0 as the
                    // fallback.
                    viewerCount = NumberUtil.parseInt(fansObj.getString("nums"), 0);
                    chatListener.onUserListUpdated(fans, votesTotal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Takes the socket from AppContext instead of creating one. Nothing connects until joinRoom or
     * connectAsUser is called.
     */
    public LiveChatSocket(ChatCallback listener, Context context, int roomId) throws URISyntaxException {
        this.chatListener = listener;
        this.context = context;
        this.roomId = roomId;
        this.gson = new Gson();
        this.socket = AppContext.getInstance().getSocketClient();
    }

    /**
     * Reads the winner and goods from datas.info, using the key user_name, while the full-buy
     * message reads "username" straight from datas. Type 13 is the same type the other
     * system-message builders set.
     */
    private void showWinnerMessage(JSONObject objectMsg) throws JSONException {
        SpannableStringBuilder userName;
        SpannableStringBuilder sysName;
        JSONObject objectData = objectMsg.getJSONObject("datas");
        JSONObject object = objectData.getJSONObject("info");
        String goods_name = object.getString("goods_name");
        String username = object.getString("user_name");
        userName = new SpannableStringBuilder("恭喜" + username + "获得" + goods_name);
        sysName = new SpannableStringBuilder("系统消息:");
        // Colours the system prefix orange and the body light blue, each span covering its whole
        // builder.
        sysName.setSpan(new ForegroundColorSpan(Color.rgb(215, 126, 23)), 0, sysName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userName.setSpan(new ForegroundColorSpan(Color.rgb(109, 198, 232)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ChatBean chatBean = new ChatBean();
        chatBean.setType(13);
        chatBean.setSendChatMsg(userName);
        chatBean.setUserNick(sysName);
        chatListener.onLotteryWin(username, goods_name, chatBean);
    }

    private void showFullBuyMessage(JSONObject objectMsg) throws JSONException {
        SpannableStringBuilder userName;
        SpannableStringBuilder sysName;
        JSONObject object = objectMsg.getJSONObject("datas");
        String goods_name = object.getString("goods_name");
        String username = object.getString("username");
        userName = new SpannableStringBuilder("恭喜" + username + "包满获得" + goods_name);
        sysName = new SpannableStringBuilder("系统消息:");
        sysName.setSpan(new ForegroundColorSpan(Color.rgb(215, 126, 23)), 0, sysName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userName.setSpan(new ForegroundColorSpan(Color.rgb(109, 198, 232)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ChatBean chatBean = new ChatBean();
        chatBean.setType(13);
        chatBean.setSendChatMsg(userName);
        chatBean.setUserNick(sysName);
        chatListener.onFullBuy(username, goods_name, chatBean);
    }

    /**
     * optString yields an empty string for a missing key, so absent lottery fields do not throw;
     * only a missing "datas" object does.
     */
    private void dispatchLotteryStatus(JSONObject objectMsg) throws JSONException {
        JSONObject data = objectMsg.getJSONObject("datas");
        chatListener.onLotteryStart(data.optString("periods"), data.optString("lottery_time"), data.optString("current_time"));
    }

    /**
     * Progress is dispatched before "order" is read. A payload without an "order" array still
     * updates progress, then throws, and the ranking update is skipped.
     */
    private void dispatchSalesProgress(JSONObject objectMsg) throws JSONException {
        JSONObject data = objectMsg.getJSONObject("datas");
        JSONObject progressData = data.getJSONObject("Schedule");
        updateSalesProgress(progressData.optString("sell_num"), progressData.optString("total_num"));

        JSONArray orders = data.getJSONArray("order");
        chatListener.onRankingUpdated(orders);
    }

    /**
     * Passes the sold and total counts through unchanged as strings.
     */
    private void updateSalesProgress(String soldNumber, String totalNumber) {
        chatListener.onGoodsProgress(soldNumber, totalNumber);
    }

    /**
     * Handles msgtype 4 payloads, such as the mute message from sendShutUp. The raw message goes
     * to onShutUp as well, so the listener can read fields like touid.
     */
    private void showSystemMessage(JSONObject objectMsg) throws JSONException {
        SpannableStringBuilder name = new SpannableStringBuilder(objectMsg.getString("ct"));
        SpannableStringBuilder sysName = new SpannableStringBuilder("系统消息:");
        sysName.setSpan(new ForegroundColorSpan(Color.rgb(215, 126, 23)), 0, sysName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setSpan(new ForegroundColorSpan(Color.rgb(109, 198, 232)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ChatBean chatBean = new ChatBean();
        chatBean.setType(13);
        chatBean.setSendChatMsg(name);
        chatBean.setUserNick(sysName);
        chatListener.onShutUp(chatBean, objectMsg);
    }
    /**
     * ct is itself JSON text, and its "content" key becomes the bean content. A ct that isn't
     * JSON, or lacks that key, throws and drops the message. The bean is delivered with code 1,
     * while user chat uses 2.
     */
    private void showMethodMessage(JSONObject objectMsg,String msg) throws JSONException {
        String ct=objectMsg.getString("ct");
        ChatBean chatBean=new ChatBean();
        chatBean.setId(objectMsg.getInt("uid"));
        chatBean.setSignature(objectMsg.getString("usign"));
        chatBean.setLevel(objectMsg.getInt("level"));
        chatBean.setUser_nicename(objectMsg.getString("uname"));
        chatBean.setAvatar(objectMsg.getString("uhead"));
        chatBean.setMethod(msg);
        JSONObject content=new JSONObject(ct);
        chatBean.setContent(content.getString("content"));
        chatListener.onChatMessage(1,chatBean);
    }

    /**
     * Unlike the other system builders, only the prefix is coloured here and the body stays
     * unstyled. The raw message goes to onSetAdmin with the bean.
     */
    private void showSystemNotice(JSONObject objectMsg) throws JSONException {
        SpannableStringBuilder name = new SpannableStringBuilder(objectMsg.getString("ct"));
        SpannableStringBuilder sysName = new SpannableStringBuilder("系统消息:");
        sysName.setSpan(new ForegroundColorSpan(Color.rgb(215, 126, 23)), 0, sysName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ChatBean chatBean = new ChatBean();
        chatBean.setType(13);
        chatBean.setSendChatMsg(name);
        chatBean.setUserNick(sysName);
        chatListener.onSetAdmin(objectMsg, chatBean);
    }

    /**
     * Builds the sender line with a level badge and a pink body from the gift count and name, then
     * passes both the gift bean and the chat bean to onGift.
     */
    private void showGiftMessage(JSONObject objectMsg) throws JSONException {
        ChatBean chatBean = new ChatBean();
        chatBean.setId(objectMsg.getInt("uid"));
        chatBean.setSignature(objectMsg.getString("usign"));
        chatBean.setLevel(objectMsg.getInt("level"));
        chatBean.setUser_nicename(objectMsg.getString("uname"));
        chatBean.setCity(objectMsg.getString("city"));
        chatBean.setSex(objectMsg.getInt("sex"));
        chatBean.setAvatar(objectMsg.getString("uhead"));
        // evensend arrives at the top level, but SendGiftBean is parsed from ct, so it is copied
        // into ct first. getJSONObject returns the stored nested object, so the next getJSONObject
        // call sees the added key.
        objectMsg.getJSONObject("ct").put("evensend",objectMsg.getString("evensend"));
        SendGiftBean giftBean = gson.fromJson(objectMsg.getJSONObject("ct").toString(), SendGiftBean.class);
        int level = chatBean.getLevel();
        // the leading "_" is replaced by the level badge image below
        String giftSender = "_ " + chatBean.getUser_nicename() + ":";
        SpannableStringBuilder name = new SpannableStringBuilder("我送了" + giftBean.getGiftcount() + "个" + giftBean.getGiftname());
        SpannableStringBuilder userName = new SpannableStringBuilder(giftSender);
        // Level badges are 1-based. Level 1 uses index 0, level 0 or below is clamped to 0, and a
        // level past the table uses the last badge.
        Drawable levelBg = context.getResources().getDrawable(DrawableIdTable.drawableIds[clampIndex(level - 1, DrawableIdTable.drawableIds.length)]);
        levelBg.setBounds(0, 0, (int) NetworkUtil.dpToPx(30), (int) NetworkUtil.dpToPx(15));
        ImageSpan span = new ImageSpan(levelBg, ImageSpan.ALIGN_BASELINE);
        // The colour starts at index 1 so it skips the placeholder character, which the badge span
        // at 0..1 covers.
        userName.setSpan(new ForegroundColorSpan(Color.rgb(215, 126, 23)), 1, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userName.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setSpan(new ForegroundColorSpan(Color.rgb(232, 109, 130)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatBean.setSendChatMsg(name);
        chatBean.setUserNick(userName);
        chatListener.onGift(giftBean, chatBean);
    }

    private void showUserChatMessage(String source, JSONObject objectMsg) throws JSONException {
        String chatMsg = objectMsg.getString("ct");
        ChatBean chatBean = new ChatBean();
        chatBean.setId(objectMsg.getInt("uid"));
        chatBean.setSignature(objectMsg.getString("usign"));
        chatBean.setLevel(objectMsg.getInt("level"));
        chatBean.setUser_nicename(objectMsg.getString("uname"));
        chatBean.setCity(objectMsg.getString("city"));
        chatBean.setSex(objectMsg.getInt("sex"));
        chatBean.setAvatar(objectMsg.getString("uhead"));
        int level = chatBean.getLevel();
        // the leading "_" is replaced by the level badge image below
        String chatSender = "_ " + chatBean.getUser_nicename() + ":";

        SpannableStringBuilder name = new SpannableStringBuilder(chatMsg);
        SpannableStringBuilder userName = new SpannableStringBuilder(chatSender);

        Drawable levelBg = context.getResources().getDrawable(DrawableIdTable.drawableIds[clampIndex(level - 1, DrawableIdTable.drawableIds.length)]);
        levelBg.setBounds(0, 0, (int) NetworkUtil.dpToPx(30), (int) NetworkUtil.dpToPx(15));
        ImageSpan span = new ImageSpan(levelBg, ImageSpan.ALIGN_BASELINE);
        userName.setSpan(new ForegroundColorSpan(Color.rgb(215, 126, 23)), 1, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userName.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // messages addressed to the current user are highlighted
        String toUserId = objectMsg.getString("touid");
        // A touid of "0" means the message has no addressee. That case is checked first, so "0" is
        // never parsed or compared with the user id.
        if (!toUserId.equals("0") && Integer.parseInt(toUserId) == AppContext.getInstance().getUserId()) {
            name.setSpan(new ForegroundColorSpan(Color.rgb(232, 109, 130)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Heart detection searches the raw payload text for "heart" after position 0 rather than
        // looking up a key. Once the text is found, "heart" must hold an integer or getInt throws.
        if (source.indexOf("heart") > 0) {
            int heartLevel = objectMsg.getInt("heart");
            // A placeholder character is appended, and the 10dp heart icon span then covers this
            // last character.
            name.append("❤");
            Drawable heartIcon = context.getResources().getDrawable(planeHeartIcons[clampIndex(heartLevel, planeHeartIcons.length)]);
            heartIcon.setBounds(0, 0, (int) NetworkUtil.dpToPx(10), (int) NetworkUtil.dpToPx(10));
            ImageSpan heartSpan = new ImageSpan(heartIcon, ImageSpan.ALIGN_BASELINE);
            name.setSpan(heartSpan, name.length() - 1, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        chatBean.setSendChatMsg(name);
        chatBean.setUserNick(userName);
        // Code 2 marks user chat; showMethodMessage uses 1.
        chatListener.onChatMessage(2, chatBean);
    }

    /**
     * Clamps into [0, length - 1]. With length 4, index 5 gives min(5, 3) = 3, and index -1 gives
     * max(0, -1) = 0.
     */
    private static int clampIndex(int index, int length) {
        return Math.max(0, Math.min(index, length - 1));
    }

    /**
     * Builds a new formatter on each call, using the default locale; this class passes "yyyy-MM-dd
     * HH:mm:ss" for message timestamps.
     */
    public static String formatTime(long timestamp, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * userInfo must be JSON with an "id" field, which is sent as a string uid. A parse failure is
     * caught before the socket connects.
     */
    public void joinRoom(String userInfo, String token, int roomNum) {
        try {
            JSONObject user = new JSONObject(userInfo);
            if (socket != null) {
                socket.connect();
                JSONObject param = new JSONObject();
                param.put("uid", user.getString("id"));
                param.put("token", token);
                param.put("roomnum", roomNum);
                // The listeners are registered before "conn" is emitted, so the server's reply to
                // that emit reaches connectListener.
                socket.on("conn", connectListener);
                socket.on("broadcastingListen", messageListener);
                socket.on("disconnect", disconnectListener);
                socket.on("error", errorListener);
                socket.emit("conn", new Object[]{param});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // sends a heartbeat every 4 seconds while the socket is alive
    public void startHeartbeat(final Handler uiHandler) {
        // The first beat fires after 4000 ms. Each run reposts itself only while socket is
        // non-null, so disconnect ends the loop at the next tick. A null handler starts nothing,
        // and each call starts its own separate chain.
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (socket != null) {
                        socket.emit("heartbeat", new Object[]{"heartbeat"});
                        uiHandler.postDelayed(this, 4000);
                    }
                }
            }, 4000);
        }
    }

    /**
     * Same handshake as joinRoom, but uid and token come from the UserBean, so uid is sent as a
     * number.
     */
    public void connectAsUser(UserBean user, int roomnum) {
        if (socket != null) {
            try {
                socket.connect();
                JSONObject param = new JSONObject();
                param.put("uid", user.getId());
                param.put("token", user.getToken());
                param.put("roomnum", roomnum);
                socket.on("conn", connectListener);
                socket.on("broadcastingListen", messageListener);
                socket.on("disconnect", disconnectListener);
                socket.on("error", errorListener);
                socket.emit("conn", new Object[]{param});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendLiveStart() {
        if (socket != null) {

            SendSocketMessageBean msg = new SendSocketMessageBean();
            List<SendSocketMessageBean.MsgBean> msgBeans = new ArrayList<>();
            // Built with no user, so only method, action 18, msgtype 1, timestamp, city and the
            // cleared target fields are sent. Receivers route msgtype 1, action 18 to
            // onRoomClosed(0).
            SendSocketMessageBean.MsgBean params = buildMsgBean("StartEndLive", context.getString(R.string.livestart), "18", "1", 0, null);
            params.setTougood("");
            params.setTouid(0);
            params.setTouname("");
            params.setUgood("");
            msgBeans.add(params);
            msg.setMsg(msgBeans);
            msg.setRetcode("000000");
            msg.setRetmsg("ok");
            // The Gson output is reparsed into a JSONObject so the socket sends an object rather
            // than a string. A parse failure is only printed.
            String json = gson.toJson(msg);
            try {
                socket.emit(BROADCAST_CHANNEL, new Object[]{new JSONObject(json)});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendGift(String content, UserBean currentUser,String evensend) {
        if (socket != null) {
            AppContext.logDebug("消息监听", "广播动画");
            SendSocketMessageBean msg = new SendSocketMessageBean();
            List<SendSocketMessageBean.MsgBean> msgBeans = new ArrayList<>();
            // Sent as action 0 with msgtype 1, so receivers handle it in showGiftMessage. That
            // method reads evensend from the top level, which is why it is set on the message
            // here.
            SendSocketMessageBean.MsgBean params = buildMsgBean("SendGift", content, "0", "1", 0, currentUser);
            params.setTougood("");
            params.setTouid(0);
            params.setTouname("");
            params.setUgood("");
            params.setEvensend(evensend);
            msgBeans.add(params);
            msg.setMsg(msgBeans);
            msg.setRetcode("000000");
            msg.setRetmsg("ok");
            String json = gson.toJson(msg);
            try {
                socket.emit(BROADCAST_CHANNEL, new Object[]{new JSONObject(json)});
                AppContext.logDebug("发送礼物凭证",msg.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendBarrage(String content, UserBean user) {
        if (socket != null) {
            SendSocketMessageBean msg = new SendSocketMessageBean();
            List<SendSocketMessageBean.MsgBean> msgBeans = new ArrayList<>();
            // Sent as action 7 with msgtype 1, so receivers handle it in showMethodMessage. That
            // method parses ct as JSON with a "content" key, so content must be such text.
            SendSocketMessageBean.MsgBean params = buildMsgBean("SendBarrage", content, "7", "1", 0, user);
            params.setTougood("");
            params.setTouid(0);
            params.setTouname("");
            params.setUgood("");
            msgBeans.add(params);
            msg.setMsg(msgBeans);
            msg.setRetcode("000000");
            msg.setRetmsg("ok");
            String json = gson.toJson(msg);
            try {
                socket.emit(BROADCAST_CHANNEL, new Object[]{new JSONObject(json)});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendShutUp(UserBean fromUser, UserBean shuttedUser) {
        if (socket != null) {
            JSONObject message = new JSONObject();
            JSONObject msgBean = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                // Built by hand with action and msgtype as strings; org.json getInt converts
                // numeric strings on the receiving side. msgtype 4 reaches receivers'
                // showSystemMessage and then onShutUp. The ct text is built from the muted user's
                // nickname.
                msgBean.put("_method_", "ShutUpUser");
                msgBean.put("action", "1");
                msgBean.put("ct", shuttedUser.getUser_nicename() + "被禁言5分钟");
                msgBean.put("msgtype", "4");
                msgBean.put("uid", fromUser.getId());
                msgBean.put("uname", fromUser.getUser_nicename());
                msgBean.put("touid", shuttedUser.getId());
                msgBean.put("touname", shuttedUser.getUser_nicename());
                array.put(0, msgBean);
                message.put("msg", array);
                message.put("retcode", "000000");
                message.put("retmsg", "ok");
                socket.emit(BROADCAST_CHANNEL, new Object[]{message});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void sendSystemNotice(UserBean fromUser, UserBean toUser, String message) {
        if (socket != null) {
            SendSocketMessageBean msg = new SendSocketMessageBean();
            List<SendSocketMessageBean.MsgBean> msgBeans = new ArrayList<>();
            // ugood is not cleared here, so it keeps the sender id set by buildMsgBean. touid and
            // touname name the target user.
            SendSocketMessageBean.MsgBean params = buildMsgBean("SystemNot", message, "13", "4", 0, fromUser);
            params.setTougood("");
            params.setTouid(toUser.getId());
            params.setTouname(toUser.getUser_nicename());
            msgBeans.add(params);
            msg.setMsg(msgBeans);
            msg.setRetcode("000000");
            msg.setRetmsg("ok");
            String json = gson.toJson(msg);
            try {
                socket.emit(BROADCAST_CHANNEL, new Object[]{new JSONObject(json)});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendSystemBroadcast(String callNotice, UserBean user) {
        if (socket != null) {
            SendSocketMessageBean msg = new SendSocketMessageBean();
            List<SendSocketMessageBean.MsgBean> msgBeans = new ArrayList<>();
            // Same fields as sendSystemNotice, except touid is 0 and touname is empty, so no
            // single user is targeted.
            SendSocketMessageBean.MsgBean params = buildMsgBean("SystemNot", callNotice, "13", "4", 0, user);
            params.setTougood("");
            params.setTouid(0);
            params.setTouname("");
            msgBeans.add(params);
            msg.setMsg(msgBeans);
            msg.setRetcode("000000");
            msg.setRetmsg("ok");
            String json = gson.toJson(msg);
            try {
                socket.emit(BROADCAST_CHANNEL, new Object[]{new JSONObject(json)});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendChatMessage(String content, UserBean user, int toUserId) {

        if (socket != null) {
            SendSocketMessageBean msg = new SendSocketMessageBean();
            List<SendSocketMessageBean.MsgBean> msgBeans = new ArrayList<>();
            // Sent as action 0 with msgtype 2, so receivers handle it in showUserChatMessage. The
            // touid set here decides which receiver highlights the text; 0 addresses nobody.
            SendSocketMessageBean.MsgBean params = buildMsgBean("SendMsg", content, "0", "2", toUserId, user);
            params.setTougood("");
            params.setTouid(toUserId);
            params.setTouname("");
            params.setUgood("");
            msgBeans.add(params);
            msg.setMsg(msgBeans);
            msg.setRetcode("000000");
            msg.setRetmsg("ok");
            String json = gson.toJson(msg);
            try {
                socket.emit(BROADCAST_CHANNEL, new Object[]{new JSONObject(json)});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendLightUp(UserBean user, int heartLevel) {
        if (socket != null) {
            JSONObject message = new JSONObject();
            JSONObject msgBean = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                msgBean.put("_method_", "SendMsg");
                msgBean.put("action", "0");
                msgBean.put("ct", "我点亮了");
                msgBean.put("msgtype", "2");
                msgBean.put("timestamp", formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                msgBean.put("tougood", "");
                msgBean.put("touname", "");
                // The "heart" key makes receivers append a heart icon. Its value is heartLevel +
                // 1, and receivers clamp it into planeHeartIcons.
                msgBean.put("heart", (heartLevel + 1));
                msgBean.put("touid", 0);
                msgBean.put("ugood", "");
                msgBean.put("city", AppContext.city);
                msgBean.put("level", user.getLevel());
                msgBean.put("uid", user.getId());
                msgBean.put("sex", user.getSex());
                msgBean.put("uname", user.getUser_nicename());
                msgBean.put("uhead", user.getAvatar());
                msgBean.put("usign", user.getSignature());
                array.put(0, msgBean);
                message.put("msg", array);
                message.put("retcode", "000000");
                message.put("retmsg", "ok");
                socket.emit(BROADCAST_CHANNEL, new Object[]{message});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the common fields. With a null user, only method, action, ct, msgtype, timestamp and
     * city are set; otherwise ugood gets the sender id as a string. Target fields are left for the
     * caller.
     */
    private SendSocketMessageBean.MsgBean buildMsgBean(String method, String ct, String action, String msgtype, int touid, UserBean currentUser) {
        SendSocketMessageBean.MsgBean msgBean = new SendSocketMessageBean.MsgBean();
        msgBean.set_method_(method);
        msgBean.setAction(action);
        msgBean.setCt(ct);
        msgBean.setMsgtype(msgtype);
        msgBean.setTimestamp(formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        msgBean.setCity(AppContext.city);
        if (currentUser != null) {
            msgBean.setUgood(String.valueOf(currentUser.getId()));
            msgBean.setLevel(currentUser.getLevel());
            msgBean.setUid(currentUser.getId());
            msgBean.setSex(currentUser.getSex());
            msgBean.setUname(currentUser.getUser_nicename());
            msgBean.setUhead(currentUser.getAvatar());
            msgBean.setUsign(currentUser.getSignature());
        }
        return msgBean;
    }

    public void requestFans() {
        if (socket != null) {
            SendSocketMessageBean msg = new SendSocketMessageBean();
            List<SendSocketMessageBean.MsgBean> msgBeans = new ArrayList<>();
            // Sent with no user and with empty action and msgtype, so it carries only method,
            // timestamp, city and the cleared target fields.
            SendSocketMessageBean.MsgBean params = buildMsgBean("requestFans", "", "", "", 0, null);
            params.setTougood("");
            params.setTouid(0);
            params.setTouname("");
            msgBeans.add(params);
            msg.setMsg(msgBeans);
            msg.setRetcode("000000");
            msg.setRetmsg("ok");
            String json = gson.toJson(msg);
            AppContext.logDebug("请求僵尸粉", "11111");
            try {
                socket.emit(BROADCAST_CHANNEL, new Object[]{new JSONObject(json)});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendLightStatus(int heartLevel) {
        if (socket != null) {
            JSONObject message = new JSONObject();
            JSONObject msgBean = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                // Sent as action 2 with msgtype 0, which receivers route to onLike. No user fields
                // are included.
                msgBean.put("_method_", "light");
                msgBean.put("action", "2");
                msgBean.put("msgtype", "0");
                msgBean.put("timestamp", formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                msgBean.put("tougood", "");
                msgBean.put("touname", "");
                msgBean.put("ugood", "");
                array.put(0, msgBean);
                message.put("msg", array);
                message.put("retcode", "000000");
                message.put("retmsg", "ok");
                socket.emit(BROADCAST_CHANNEL, new Object[]{message});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void disconnect() {
        if (socket != null) {
            // The socket is disconnected before its handlers are removed. off("conn") and
            // off("broadcastingListen") drop every handler for those events, while the
            // "disconnect" and "error" calls remove only this instance's listeners. A second call
            // does nothing because socket is already null.
            socket.disconnect();
            socket.off("conn");
            socket.off("broadcastingListen");
            socket.off("disconnect", disconnectListener);
            socket.off("error", errorListener);
            socket.close();
            socket = null;
        }
    }
}

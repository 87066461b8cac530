/*
 * Declares the events a live room's chat connection reports to its screen: connection state and
 * errors, room closing, chat lines, gifts, likes, admin and mute changes, the viewer list and
 * entries, the contribution ranking, goods sale progress, and lottery start and results. Several
 * events also carry a ChatBean for the chat line to show. onRankingUpdated may throw
 * JSONException, so an implementer can parse the array without catching the exception itself.
 */
package callback;

import com.lorlania.zdw.bean.ChatBean;
import com.lorlania.zdw.bean.SendGiftBean;
import com.lorlania.zdw.bean.UserBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 聊天服务器消息回调
 */
public interface ChatCallback {

    void onRoomClosed(int code);

    void onGift(SendGiftBean gift, ChatBean chat);

    void onSetAdmin(JSONObject json, ChatBean chat);

    void onShutUp(ChatBean chat, JSONObject json);

    void onLike();

    void onMessage(String message);

    void onConnectError();

    void onUserListUpdated(List<UserBean> users, String votesTotal);

    void onUserEnter(UserBean user, boolean isEnter);

    void onLotteryWin(String winner, String goods, ChatBean chat);

    void onFullBuy(String winner, String goods, ChatBean chat);

    void onStatusChanged(boolean connected);

    void onChatMessage(int type, ChatBean chat);

    void onGoodsProgress(String sellNum, String totalNum);

    void onRankingUpdated(JSONArray ranking) throws JSONException;

    void onLotteryStart(String periods, String lotteryTime, String current);
}

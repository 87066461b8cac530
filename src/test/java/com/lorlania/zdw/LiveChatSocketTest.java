/*
 * Drives LiveChatSocket objects as separate devices in one chat room on the test chat server. The
 * tests check that each send method on one device raises the matching callback on another device,
 * and that each incoming message kind reaches its own callback. Every device is built from a
 * Recorder and a connection, joined to a room and added to the sockets list, and the @After hook
 * disconnects them all after closing the app's socket client. One host connection logs every
 * packet it emits, so the tests can count what left the device as well as what the room heard.
 */
package com.lorlania.zdw;

import android.os.Handler;
import android.os.Looper;

import com.lorlania.zdw.bean.GiftBean;
import com.lorlania.zdw.bean.UserBean;
import com.google.gson.Gson;

import api.ApiClient;
import app.live.chat.LiveChatSocket;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job R12: LiveChatSocket as a library. Each call of one device reaches the callback of another
 * device in the room, and each kind of message goes to its own callback.
 */
public class LiveChatSocketTest extends AppTestBase {

    /**
     * Every LiveChatSocket a test creates goes here so that leaveRooms can disconnect it; a device
     * left out of this list stays connected into the next test.
     */
    private final List<LiveChatSocket> sockets = new ArrayList<LiveChatSocket>();

    @After
    public void leaveRooms() throws Exception {
        // The app's own socket client is closed before the devices, so the joinHere connection
        // does not outlive the test either.
        AppContext.getInstance().getSocketClient().close();
        for (LiveChatSocket socket : sockets) {
            socket.disconnect();
        }
    }

    /** A connection of another device that also keeps what it emits. */
    private static Socket recording(final List<String> sent) throws Exception {
        // Anonymous Socket on a fresh Manager for CHAT whose emit first appends "event
        // firstArgument" to the caller's list and then sends as usual; count later matches
        // substrings of these lines, for example "heartbeat" or "\"touid\":1002".
        return new Socket(new Manager(new URI(CHAT)), "/", new Manager.Options()) {
            @Override
            public Emitter emit(String event, Object... args) {
                sent.add(event + " " + (args.length > 0 ? args[0] : ""));
                return super.emit(event, args);
            }
        };
    }

    /**
     * Counts the logged packets whose text contains part. The loop locks the list because the
     * caller passes a Collections.synchronizedList, whose iteration needs the lock held while the
     * socket thread may still be adding lines.
     */
    private static int count(List<String> sent, String part) {
        int n = 0;
        synchronized (sent) {
            for (String line : sent) {
                n += line.contains(part) ? 1 : 0;
            }
        }
        return n;
    }

    /** This device's chat socket (the app's own connection), joined to the room. */
    private LiveChatSocket joinHere(UserBean user, int room, Recorder recorder) throws Exception {
        // Built on the application context without a connection of its own, so this is the app's
        // own chat connection, unlike device(...), which is given one.
        LiveChatSocket chat = new LiveChatSocket(recorder, RuntimeEnvironment.getApplication(), room);
        sockets.add(chat);
        chat.joinRoom(new Gson().toJson(user), user.getToken(), room);
        return chat;
    }

    /** Sends a message item over a raw connection, as the server or a backend would put it in the room. */
    private static void relay(Socket line, String item) throws Exception {
        // Wraps one item in the broadcast envelope (a msg array plus retcode "000000" and retmsg),
        // which is the shape the room's receivers parse. item is spliced in as raw text, so it
        // must be a complete JSON object.
        line.emit("broadcast", new JSONObject("{\"msg\":[" + item + "],\"retcode\":\"000000\",\"retmsg\":\"ok\"}"));
    }

    @Test
    public void eachCallReachesTheOtherDevicesCallback() throws Exception {
        UserBean big = account("13800000003");
        UserBean me = login("13800000002");
        List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        Recorder hostSide = new Recorder();
        // The host alone sends through the recording connection, so every count(sent, ...) below
        // measures packets that this host emitted.
        LiveChatSocket host = device(hostSide, 1003, recording(sent));
        sockets.add(host);
        host.connectAsUser(big, 1003);
        // "fans 0" is expected because nobody else has joined room 1003 yet.
        hostSide.await("fans 0");
        Recorder mine = new Recorder();
        joinHere(me, 1003, mine);
        mine.await("status true");
        // The trailing space keeps "fans 1 " from matching a longer number such as "fans 10".
        mine.await("fans 1 ");
        hostSide.await("enter 1002");
        // a user may join another user's room by its number
        LiveChatSocket guest = device(new Recorder(), 1003, IO.socket(CHAT));
        sockets.add(guest);
        guest.connectAsUser(account("13800000001"), 1003);
        hostSide.await("enter 1001");
        mine.await("enter 1001");

        // A private chat to user 1002; the two counts check that exactly one packet carried the
        // text with msgtype 2 and exactly one carried touid 1002.
        host.sendChatMessage("你好", big, 1002);
        mine.await("chat 2 _ 大川:你好");
        assertEquals(1, count(sent, "\"ct\":\"你好\",\"msgtype\":\"2\""));
        assertEquals(1, count(sent, "\"touid\":1002"));
        host.sendLightUp(big, 1);
        mine.await("chat 2 _ 大川:我点亮了❤");
        host.sendLightStatus(1003);
        mine.await("like");
        Answer barrage = new Answer();
        // A barrage is paid through the API first; the barragetoken from that answer is what the
        // socket sends, so the socket call cannot be made before the payment answers.
        ApiClient.sendBarrage(1003, big.getToken(), 1003, "喇叭", barrage);
        host.sendBarrage(new JSONObject(barrage.await()).getString("barragetoken"), big);
        mine.await("chat 1 喇叭");
        Answer gift = new Answer();
        ApiClient.sendGift(big, new Gson().fromJson("{\"id\":1}", GiftBean.class), 1003, gift);
        // Same order for a gift: the API charges for gift id 1, and its gifttoken is then passed
        // to sendGift.
        host.sendGift(new JSONObject(gift.await()).getString("gifttoken"), big, "");
        mine.await("gift _ 大川:我送了1个鲜花");
        host.sendShutUp(big, me);
        mine.await("shutup 1002 系统消息:阿青被禁言5分钟");
        // Besides the room message, the shut-up must be stored on the server; getShutUpState
        // answers 1 for user 1002 in room 1003.
        assertEquals(1, service("Live.getShutUpState&uid=1002&roomid=1003").getInt("info"));
        host.sendSystemNotice(big, me, "请文明发言");
        mine.await("shutup 1002 系统消息:请文明发言");
        host.sendSystemBroadcast("欢迎", big);
        mine.await("shutup 0 系统消息:欢迎");
        // the viewer list request is for the server only: nothing reaches the room
        int heard = mine.count("");
        // Only sendLiveStart's "closed 0" may arrive, so the viewer's total rises by exactly one
        // while the host's log shows requestFans emitted once.
        host.requestFans();
        host.sendLiveStart();
        mine.await("closed 0");
        assertEquals(heard + 1, mine.count(""));
        assertEquals(1, count(sent, "\"_method_\":\"requestFans\""));

        host.startHeartbeat(new Handler(Looper.getMainLooper()));
        // Eight seconds of main-looper time after startHeartbeat yield exactly two heartbeat
        // packets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, count(sent, "heartbeat"));
        host.disconnect();
        mine.await("leave 1003");
        // After disconnect the same eight seconds add none, so the heartbeat stops together with
        // the connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, count(sent, "heartbeat"));
        // 36 hours after the epoch falls on the second calendar day in any time zone less than 12
        // hours from UTC.
        assertEquals("1970-01-02", LiveChatSocket.formatTime(36 * 3600 * 1000L, "yyyy-MM-dd"));
    }

    @Test
    public void eachMessageKindReachesItsCallback() throws Exception {
        UserBean me = login("13800000001");
        UserBean host = account("13900000002");
        Socket hostLine = IO.socket(CHAT);
        Recorder hostSide = new Recorder();
        // hostLine is kept so that the test can later push raw broadcast items into the room
        // through it.
        LiveChatSocket hostChat = device(hostSide, 2002, hostLine);
        sockets.add(hostChat);
        hostChat.joinRoom(new Gson().toJson(host), host.getToken(), 2002);
        hostSide.await("fans");
        Recorder mine = new Recorder();
        joinHere(me, 2002, mine);
        mine.await("fans 1 ");

        // one buyer takes every share: progress and ranking, the draw, the whole lot, the winner
        Answer gift = new Answer();
        // A single API purchase of gift id 3 by a third account takes all ten shares; every
        // callback awaited below comes from the server, with no socket send from this test.
        ApiClient.sendGift(account("13800000003"), new Gson().fromJson("{\"id\":3}", GiftBean.class), 2002, gift);
        assertNotNull(gift.await());
        mine.await("progress 10/10");
        mine.await("ranking 1");
        mine.await("lottery 2 ");
        mine.await("buyall 系统消息:恭喜大川包满获得保温杯");
        mine.await("win 系统消息:恭喜大川获得保温杯");

        // notices only a backend sends; a message without msgtype is dropped
        relay(hostLine, "{\"_method_\":\"SendMsg\",\"action\":3,\"ct\":\"丢弃\"}");
        relay(hostLine, "{\"_method_\":\"SendMsg\",\"action\":3,\"msgtype\":0,\"ct\":\"今晚八点上新\"}");
        mine.await("message 今晚八点上新");
        assertEquals(0, mine.count("message 丢弃"));
        // action 13 sent through the SystemNot method must reach the admin callback with the
        // target uid 1002.
        relay(hostLine, "{\"_method_\":\"SystemNot\",\"action\":13,\"msgtype\":1,\"ct\":\"阿青被设为管理员\",\"touid\":1002}");
        mine.await("admin 1002 系统消息:阿青被设为管理员");

        // the live host's connection drops: the room is told to stop playing
        hostChat.disconnect();
        mine.await("leave 2002");
        mine.await("closed 1");

        // a wrong token is refused
        Recorder refused = new Recorder();
        LiveChatSocket stranger = device(refused, 2002, IO.socket(CHAT));
        sockets.add(stranger);
        // Joining with a token the server does not accept must end in "status false" instead of a
        // viewer list.
        stranger.joinRoom("{\"id\":1003}", "wrong", 2002);
        refused.await("status false");
    }
}

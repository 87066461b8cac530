/*
 * Robolectric tests of the live room as a viewer meets it: log in, open MainActivity, wait for the
 * hot list, tap a row and drive the VideoPlayerActivity that opens by clicks, typed text and
 * synthetic touches. Other viewers are LiveChatSocket devices on connections of their own, and
 * their Recorders show what reached them. Server state is read back through service(...) calls.
 * Waiting is done by polling conditions with waitFor, while timers such as list polling,
 * heartbeats, countdowns and animations are run by advancing the main looper with idleFor. Every
 * device a test joins is kept in devices so that the @After hook can disconnect it after the app's
 * socket client is closed.
 */
package com.lorlania.zdw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlania.zdw.bean.ChatBean;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.fragment.HotFragment;
import com.lorlania.zdw.ui.ContributionListActivity;
import com.lorlania.zdw.ui.MainActivity;
import com.lorlania.zdw.ui.VideoPlayerActivity;
import com.lorlania.zdw.ui.WebViewActivity;
import com.google.gson.Gson;

import api.ApiClient;
import app.live.chat.LiveChatSocket;
import io.socket.client.IO;
import io.socket.client.Socket;
import room.LiveUserList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs R1-R11 and R13: the live room, entered from the hot list. Other viewers are other devices
 * (the app's chat socket on connections of their own) in the same room.
 */
public class LiveRoomJobsTest extends AppTestBase {

    /**
     * Devices joined by a test; leaveRooms disconnects each of them so that no viewer from one
     * test stays in a room during the next.
     */
    private final List<LiveChatSocket> devices = new ArrayList<LiveChatSocket>();

    @After
    public void leaveRooms() throws Exception {
        AppContext.getInstance().getSocketClient().close();
        for (LiveChatSocket device : devices) {
            device.disconnect();
        }
    }

    /** Another device joins the room as the user and waits for the room's viewer list. */
    private LiveChatSocket join(UserBean user, int room, Recorder recorder, Socket connection) throws Exception {
        // The device is registered before joinRoom so that it is disconnected even if the wait
        // below fails.
        LiveChatSocket chat = device(recorder, room, connection);
        devices.add(chat);
        chat.joinRoom(new Gson().toJson(user), user.getToken(), room);
        // Waiting for "fans" means the device is in the room's viewer list before the test goes
        // on, so counts such as viewer numbers already include it.
        recorder.await("fans");
        return chat;
    }

    private LiveChatSocket join(String phone, int room, Recorder recorder) throws Exception {
        // Convenience form: the account for the phone on a fresh connection to CHAT.
        return join(account(phone), room, recorder, IO.socket(CHAT));
    }

    /** Logs in, opens the main screen and waits for the hot list. */
    private static MainActivity main(String phone) throws Exception {
        login(phone);
        final MainActivity main = start(MainActivity.class, null);
        waitFor("hot list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView rooms = (ListView) main.findViewById(R.id.lv_live_room);
                // The adapter count includes the header row, so more than one item means at least
                // one room has loaded.
                return rooms != null && rooms.getAdapter() != null && rooms.getAdapter().getCount() > 1;
            }
        });
        return main;
    }

    /** Taps the hot list's row (0 = the first room) and waits until the room's chat has joined. */
    private static VideoPlayerActivity enter(String phone, int row) throws Exception {
        MainActivity main = main(phone);
        ((ListView) main.findViewById(R.id.lv_live_room)).performItemClick(null, row + 1, row + 1);
        final VideoPlayerActivity room = (VideoPlayerActivity) next(main);
        waitFor("chat joined", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // canSendGift is used as the sign that the room's chat has joined; when the chat
                // is refused it stays false, as withoutItsChatTheRoomStillTakesAFollow shows.
                return room.canSendGift;
            }
        });
        return room;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static UserBean host(Intent room) {
        // The room activity gets its host as a Serializable UserBean inside the USER_INFO bundle
        // under the same key; the tests compare its id to a room number.
        return (UserBean) room.getBundleExtra("USER_INFO").getSerializable("USER_INFO");
    }

    private static void waitText(final Activity screen, final int id, final String expected) throws Exception {
        waitFor(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(screen, id));
            }
        });
    }

    /** Waits for the chat row reading so and gives its position. */
    private static int waitChat(final Activity room, final String line) throws Exception {
        // A one-element array, because the anonymous Callable can only write through a final
        // reference; -1 means not seen yet.
        final int[] row = {-1};
        waitFor(line, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView chat = (ListView) room.findViewById(R.id.lv_live_chat);
                for (int i = 0; chat.getAdapter() != null && i < chat.getAdapter().getCount(); i++) {
                    ChatBean bean = (ChatBean) chat.getAdapter().getItem(i);
                    // A row matches when its nick followed by its message equals line; without a
                    // break the last matching row wins, so a repeated line gives its latest
                    // position.
                    if (line.equals(bean.getUserNick() + "" + bean.getSendChatMsg())) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        });
        return row[0];
    }

    private static void touch(Activity room, int action, int y) {
        long now = SystemClock.uptimeMillis();
        // Every event uses x = 300 and the same down time and event time; only the action and y
        // change.
        room.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 300, y, 0));
    }

    /** A tap on the room's open space. */
    private static void tap(Activity room) {
        // y = 150 counts as open space in the room, so a down and an up there form a tap on the
        // screen rather than a press on a control.
        touch(room, MotionEvent.ACTION_DOWN, 150);
        touch(room, MotionEvent.ACTION_UP, 150);
    }

    /** A vertical swipe between the given fractions of the screen height. */
    private static void swipe(Activity room, double from, double to) {
        // Fractions are converted to pixels; from 0.8 to 0.1 moves up by 70% of the height, and
        // from 0.8 to 0.6 by only 20%.
        int height = room.getResources().getDisplayMetrics().heightPixels;
        touch(room, MotionEvent.ACTION_DOWN, (int) (from * height));
        touch(room, MotionEvent.ACTION_MOVE, (int) (to * height));
        touch(room, MotionEvent.ACTION_UP, (int) (to * height));
        // Half a second of looper time lets the room finish reacting to the swipe before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** After a switch the covers leave the screen once the new room's viewers arrive. */
    private static void waitSwitched(final VideoPlayerActivity room, String number) throws Exception {
        waitText(room, R.id.tv_live_number, number);
        waitFor("covers away", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both covers must have a non-zero Y, which the test takes to mean that both have
                // moved away from the top of the screen.
                return room.findViewById(R.id.iv_live_look_loading_pre).getY() != 0
                        && room.findViewById(R.id.iv_live_look_loading_next).getY() != 0;
            }
        });
    }

    /** Keeps the views added to the group from now on (animations end, and take some away, at the next idle). */
    private static List<View> watch(Activity screen, int id) {
        // Only additions are recorded and removals are ignored, so a heart or line stays in the
        // list after its animation takes the view away again.
        final List<View> added = new ArrayList<View>();
        ((ViewGroup) screen.findViewById(id)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    private static void waitAdded(final List<View> added, final String shown) throws Exception {
        waitFor(shown, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Iterates over a copy because the hierarchy listener can add views while the
                // check is running.
                for (View view : new ArrayList<View>(added)) {
                    if (view instanceof TextView && shown.equals(text(view))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static Dialog openGifts(VideoPlayerActivity room) throws Exception {
        click(room, R.id.iv_live_gift);
        waitFor("gift list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The gift list counts as ready once the latest dialog has its ViewPager with an
                // adapter; before that the pages cannot be read.
                Dialog dialog = ShadowDialog.getLatestDialog();
                ViewPager pager = dialog == null ? null : (ViewPager) dialog.findViewById(R.id.vp_gift_page);
                return pager != null && pager.getAdapter() != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static GridView page(Dialog gifts, int page) {
        // Takes the pager's page-th child as that page's grid, so the page has to be laid out as a
        // child already.
        return (GridView) ((ViewPager) gifts.findViewById(R.id.vp_gift_page)).getChildAt(page);
    }

    private static void choose(Dialog gifts, int page, int position) {
        GridView grid = page(gifts, page);
        // The item view comes from the adapter itself so that the grid's click listener gets a
        // real row view for that position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void hotListShowsRoomsRefreshesAndOpensTheTappedRoom() throws Exception {
        MainActivity main = main("13800000002");
        final ListView rooms = (ListView) main.findViewById(R.id.lv_live_room);
        // Three items: the header and two rooms.
        assertEquals(3, rooms.getAdapter().getCount());
        View first = rooms.getAdapter().getView(1, null, rooms);
        assertEquals("蓝牙耳机", text(first, R.id.tv_live_nick));
        // The first room's goods stand at 5 of 20 shares, shown as 25%.
        assertEquals("25%", text(first, R.id.tv_live_local));
        // Row 2 is the second room, 2002; its starting viewer count is the base for the checks
        // below.
        final int viewers = Integer.parseInt(text(rooms.getAdapter().getView(2, null, rooms), R.id.tv_live_usernum));
        // the header above the rooms opens nothing
        long t = SystemClock.uptimeMillis();
        // A down and an up at y = 5 land on the header; nothing may be started after a second of
        // looper time.
        rooms.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        rooms.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());
        // refreshes keep the list's adapter, so the list stays where it was scrolled
        ListAdapter shown = rooms.getAdapter();
        // a viewer enters the second room: a pull shows it, and 10 s later the polling shows the next one
        join("13800000003", 2002, new Recorder());
        Fragment index = main.getSupportFragmentManager().getFragments().get(0);
        HotFragment hot = (HotFragment) index.getChildFragmentManager().getFragments().get(0);
        // A manual pull through the HotFragment found under the main screen's first fragment must
        // show the first extra viewer.
        hot.onRefresh();
        waitViewers(rooms, viewers + 1);
        join("13800000001", 2002, new Recorder());
        // No pull this time: ten seconds of looper time let the list's own polling show the second
        // extra viewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitViewers(rooms, viewers + 2);
        assertTrue(shown == rooms.getAdapter());
        // Opening the second row stores both rooms in the LiveUserList singleton with position 1,
        // and the started room's host is 2002.
        rooms.performItemClick(null, 2, 2);
        assertEquals(2, LiveUserList.getInstance().getUserList().size());
        assertEquals(1, LiveUserList.getInstance().getPosition());
        assertEquals(2002, host(shadowOf(main).getNextStartedActivity()).getId());

        // a room whose goods count no shares at all shows 0%
        JSONObject empty = service("Live.getHotList&classid=0&area=").getJSONArray("info").getJSONObject(0)
                .put("sell_num", "0").put("total_num", "0");
        answer(hot, "hotCallback", new JSONArray().put(empty));
        assertEquals("0%", text(rooms.getAdapter().getView(1, null, rooms), R.id.tv_live_local));
    }

    private static void waitViewers(final ListView rooms, int count) throws Exception {
        final String shown = String.valueOf(count);
        waitFor(shown + " viewers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.equals(text(rooms.getAdapter().getView(2, null, rooms), R.id.tv_live_usernum));
            }
        });
    }

    @Test
    public void enteringShowsHostGoodsContributorsViewersAndJoinsChat() throws Exception {
        Recorder other = new Recorder();
        UserBean giver = account("13800000003");
        join(giver, 2001, other, IO.socket(CHAT));
        Answer barrage = new Answer();
        // A paid barrage gives the giver a place in room 2001's contribution ranking, and the
        // server's ranking length is what the row is compared with.
        ApiClient.sendBarrage(giver.getId(), giver.getToken(), 2001, "来了", barrage);
        assertNotNull(barrage.await());
        final int givers = service("Live.getContributionRank&roomid=2001").getJSONArray("info").length();
        final VideoPlayerActivity room = enter("13800000001", 0);
        assertEquals("ID号:2001", text(room, R.id.tv_live_number));
        assertEquals("主播小美", text(room, R.id.tv_live_emcee_name));
        // The loading background is already gone by the time the chat has joined.
        assertEquals(View.GONE, room.findViewById(R.id.iv_live_look_loading_bg).getVisibility());
        waitText(room, R.id.live_goods_num, "5/20");
        assertEquals("蓝牙耳机", text(room, R.id.live_goods_name));
        assertEquals(25, ((ProgressBar) room.findViewById(R.id.live_goods_progressbar)).getProgress());
        assertEquals(View.GONE, room.findViewById(R.id.ll_live_lottery).getVisibility());
        waitFor("contributors", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView row = (RecyclerView) room.findViewById(R.id.rv_live_contribution);
                return row.getVisibility() == View.VISIBLE && row.getAdapter().getItemCount() == givers;
            }
        });
        // "2人" counts the device joined above and this phone; the list below holds the same two
        // viewers.
        waitText(room, R.id.tv_live_num, "2人");
        assertEquals(2, ((RecyclerView) room.findViewById(R.id.rv_live_user)).getAdapter().getItemCount());
        other.await("enter 1001");
    }

    @Test
    public void chatReachesEveryViewerAndAChatRowOffersAnAtReply() throws Exception {
        Recorder other = new Recorder();
        UserBean big = account("13800000003");
        LiveChatSocket otherChat = join(big, 2001, other, IO.socket(CHAT));
        VideoPlayerActivity room = enter("13800000001", 0);
        click(room, R.id.iv_live_chat);
        type(room, R.id.et_live_chat_input, "大家好");
        click(room, R.id.bt_send_chat);
        // The other device hears the message as chat type 2, and the sender's own list shows it
        // too.
        other.await("chat 2 _ 小林:大家好");
        waitChat(room, "_ 小林:大家好");
        // The input is emptied after a send.
        assertEquals("", text(room, R.id.et_live_chat_input));
        // touid 0 makes this a message for the whole room instead of a private one.
        otherChat.sendChatMessage("你好呀", big, 0);
        int row = waitChat(room, "_ 大川:你好呀");
        ((ListView) room.findViewById(R.id.lv_live_chat)).performItemClick(null, row, row);
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ID号:1003", shadowOf(card).getMessage().toString());
        click(card.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("@大川 ", text(room, R.id.et_live_chat_input));
        type(room, R.id.et_live_chat_input, "@大川 欢迎");
        click(room, R.id.bt_send_chat);
        other.await("chat 2 _ 小林:@大川 欢迎");
    }

    @Test
    public void paidBarrageChargesAndShowsInTheRoom() throws Exception {
        Recorder other = new Recorder();
        join("13800000003", 2001, other);
        VideoPlayerActivity room = enter("13800000001", 0);
        UserBean me = AppContext.getInstance().loadUser();
        int coin = Integer.parseInt(me.getCoin());
        // Two watches: the horn banner is added to the room's root view, while the barrage text
        // goes into danmu_view.
        List<View> horn = watch(room, R.id.rl_live_root);
        List<View> danmu = watch(room, R.id.danmu_view);
        click(room, R.id.iv_live_chat);
        // With the danmu toggle on, a send goes out as a paid barrage, which the other device
        // hears as chat type 1.
        click(room, R.id.tglbtn_danmu_setting);
        type(room, R.id.et_live_chat_input, "上新啦");
        click(room, R.id.bt_send_chat);
        other.await("chat 1 上新啦");
        waitAdded(danmu, "上新啦");
        waitAdded(horn, "大喇叭 · 小林");
        EditText input = (EditText) room.findViewById(R.id.et_live_chat_input);
        assertEquals("", input.getText().toString());
        // After sending, the input is empty again and the hint still gives the barrage price of 10
        // per message.
        assertEquals("开启大喇叭，10钻石/条", input.getHint().toString());
        // The balance is read back from the server through enterRoom, and must be 10 lower than
        // before.
        JSONObject now = service("Live.enterRoom&uid=1001&roomid=2001&token=" + me.getToken()).getJSONObject("info");
        assertEquals(coin - 10, now.getInt("coin"));
    }

    @Test
    public void likesGoOutOncePerHalfSecondAndOtherViewersSeeHearts() throws Exception {
        Recorder other = new Recorder();
        join("13800000003", 2002, other);
        VideoPlayerActivity room = enter("13800000001", 1);
        final List<View> hearts = watch(room, R.id.rl_live_root);
        // Two quick taps: the other device hears a single "like" and one lit-up message.
        tap(room);
        tap(room);
        other.await("chat 2 _ 小林:我点亮了");
        other.await("like");
        // Waits past the half-second window in real time; the count stays 1, so the second tap
        // sent nothing.
        Thread.sleep(600);
        assertEquals(1, other.count("like"));
        // A tap after the window sends a second like; the lit-up chat line is still sent only once
        // per visit.
        tap(room);
        other.await("like", 2);
        assertEquals(1, other.count("chat 2 _ 小林:我点亮了"));
        waitFor("3 hearts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int shown = 0;
                for (View view : new ArrayList<View>(hearts)) {
                    shown += view instanceof ImageView ? 1 : 0;
                }
                // Each of the three taps adds a heart ImageView to the root, including the tap
                // whose like was held back.
                return shown == 3;
            }
        });
    }

    @Test
    public void followHidesTheButtonAndTellsTheRoom() throws Exception {
        Recorder other = new Recorder();
        join("13800000003", 2002, other);
        final VideoPlayerActivity room = enter("13800000001", 1);
        click(room, R.id.iv_attention);
        other.await("chat 2 _ 小林:小林关注了主播");
        waitForToast("关注成功");
        // After a follow the button is hidden, and the server's follow state for user 1001 and
        // host 2002 is 1.
        assertEquals(View.GONE, room.findViewById(R.id.iv_attention).getVisibility());
        assertEquals(1, service("User.getFollowState&uid=1001&touid=2002").getInt("info"));
    }

    @Test
    public void withoutItsChatTheRoomStillTakesAFollow() throws Exception {
        // The main screen is opened and logged in before the same account logs in again, so the
        // room opened afterwards works with a token the server no longer accepts.
        MainActivity main = main("13800000001");
        // the account logs in on another phone, so this phone's room is refused its chat
        account("13800000001");
        ((ListView) main.findViewById(R.id.lv_live_room)).performItemClick(null, 2, 2);
        VideoPlayerActivity room = (VideoPlayerActivity) next(main);
        settle(1000);
        // The chat was refused, so canSendGift stays false, yet a follow click must not close the
        // room.
        assertFalse(room.canSendGift);
        click(room, R.id.iv_attention);
        settle(500);
        assertFalse(room.isFinishing());
    }

    @Test
    public void giftChargesAndEveryViewerSeesItAndTheProgress() throws Exception {
        Recorder other = new Recorder();
        join("13800000001", 2002, other);
        final VideoPlayerActivity room = enter("13800000003", 1);
        // Grid item 0 on page 0 is the flower at 10 coins, so both the dialog's balance and the
        // stored user drop by 10, and room 2002's goods go to 1 of 10.
        int coin = Integer.parseInt(AppContext.getInstance().loadUser().getCoin());
        List<View> giftLines = watch(room, R.id.ll_show_gift_animator);
        Dialog gifts = openGifts(room);
        choose(gifts, 0, 0);
        click(gifts.findViewById(R.id.btn_show_send_gift));
        other.await("gift _ 大川:我送了1个鲜花");
        other.await("progress 1/10");
        waitText(room, R.id.live_goods_num, "1/10");
        assertEquals(String.valueOf(coin - 10), text(gifts.findViewById(R.id.tv_show_select_user_coin)));
        assertEquals(String.valueOf(coin - 10), AppContext.getInstance().loadUser().getCoin());
        waitChat(room, "_ 大川:我送了1个鲜花");
        // The same gift also shows up as a chat row and as an animated line in
        // ll_show_gift_animator.
        waitAdded(giftLines, "大川 送了 1 个 鲜花");
    }

    @Test
    public void sellingOutStartsTheDrawForEveryViewerAndTheWinnerFollows() throws Exception {
        Recorder other = new Recorder();
        join("13800000001", 2002, other);
        VideoPlayerActivity room = enter("13800000003", 1);
        Dialog gifts = openGifts(room);
        // Grid item 2 buys every remaining share, so one send starts the draw for every viewer.
        choose(gifts, 0, 2);
        click(gifts.findViewById(R.id.btn_show_send_gift));
        other.await("lottery ");
        other.await("buyall 系统消息:恭喜大川包满获得保温杯");
        waitForToast("恭喜您包满获得保温杯");
        waitChat(room, "系统消息:恭喜大川包满获得保温杯");
        // The countdown is read just after the buy-out and must be between 00:00 and 00:03.
        assertTrue(text(room, R.id.live_goods_countdown).matches("00:0[0-3]"));
        other.await("win 系统消息:恭喜大川获得保温杯");
        waitChat(room, "系统消息:恭喜大川获得保温杯");
        assertEquals("恭喜大川获得保温杯", text(room, R.id.live_goods_periods));
        // After the win notice the periods text names the winner and the lottery block is visible.
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_live_lottery).getVisibility());
    }

    @Test
    public void swipeSwitchesRoomsTheRoomClosesWhenTheHostEndsAndBackLeaves() throws Exception {
        UserBean host = account("13800000002");
        Answer live = new Answer();
        // Starting a live for user 1002 puts room 1002 first in the hot list, so row 0 opens it.
        ApiClient.requestStartLive(1002, "3", "1002_live", "上新", live, host.getToken());
        assertNotNull(live.await());
        Recorder hostChat = new Recorder();
        LiveChatSocket hostDevice = join(host, 1002, hostChat, IO.socket(CHAT));
        final VideoPlayerActivity room = enter("13800000001", 0);
        assertEquals("ID号:1002", text(room, R.id.tv_live_number));
        hostChat.await("enter 1001");
        // An upward swipe moves to the next room, 2001, and the host sees this viewer leave; a
        // downward swipe comes back and the host sees a second enter.
        swipe(room, 0.8, 0.1);
        waitSwitched(room, "ID号:2001");
        hostChat.await("leave 1001");
        swipe(room, 0.1, 0.8);
        waitSwitched(room, "ID号:1002");
        hostChat.await("enter 1001", 2);
        // The host ending the live makes the room show a toast, block gifts and hide the chat, and
        // the hot list is back to two rooms.
        hostDevice.sendLiveStart();
        waitForToast("直播已结束");
        assertFalse(room.canSendGift);
        assertEquals(View.GONE, room.findViewById(R.id.lv_live_chat).getVisibility());
        assertEquals(2, service("Live.getHotList").getJSONArray("info").length());
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomSwipeNeedsHalfAScreenAndStaysWithinTheList() throws Exception {
        VideoPlayerActivity room = enter("13800000003", 0);
        // At the first room a downward swipe goes nowhere, and a 20% upward swipe is under half
        // the screen, so the room stays 2001 at position 0.
        swipe(room, 0.1, 0.8);
        swipe(room, 0.8, 0.6);
        assertEquals("ID号:2001", text(room, R.id.tv_live_number));
        assertEquals(0, LiveUserList.getInstance().getPosition());
        swipe(room, 0.8, 0.1);
        waitSwitched(room, "ID号:2002");
        // At the last room, 2002, a further upward swipe keeps the room and position 1.
        swipe(room, 0.8, 0.1);
        assertEquals("ID号:2002", text(room, R.id.tv_live_number));
        assertEquals(1, LiveUserList.getInstance().getPosition());
    }

    @Test
    public void roomExtrasOpenShareGoodsDetailContributionsHostCardAndPrivateChat() throws Exception {
        final VideoPlayerActivity room = enter("13800000002", 0);
        click(room, R.id.iv_live_shar);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Sharing to the listed target fails in the test, and the popup closes either way.
        click(withText(share.getContentView(), "微博"));
        waitForToast("分享失败");
        assertFalse(share.isShowing());
        click(room, R.id.iv_live_privatechat);
        assertEquals("私信功能暂未开放", ShadowToast.getTextOfLatestToast());
        click(room, R.id.ll_live_room_info);
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("主播小美", shadowOf(card).getTitle().toString());
        assertEquals("ID号:2001", shadowOf(card).getMessage().toString());
        card.dismiss();
        waitText(room, R.id.live_goods_name, "蓝牙耳机");
        // The goods detail opens WebViewActivity for a result with the goods URL and the room id
        // in the URL_INFO bundle.
        click(room, R.id.rl_live_goods_detail);
        Intent detail = shadowOf(room).getNextStartedActivityForResult().intent;
        assertTrue(detail.getBundleExtra("URL_INFO").getString("url").endsWith("goodsDetail&id=1"));
        assertEquals("2001", detail.getBundleExtra("URL_INFO").getString("room_id"));
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The contribution label opens ContributionListActivity with uid set to the room number
        // 2001.
        click(room, R.id.ll_yp_labe);
        Intent list = shadowOf(room).getNextStartedActivity();
        assertEquals(ContributionListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2001, list.getIntExtra("uid", 0));
    }

    @Test
    public void rechargeFromTheGiftDialogShowsTheBalanceAndStaysUnpaid() throws Exception {
        VideoPlayerActivity room = enter("13800000001", 1);
        Dialog gifts = openGifts(room);
        // The bottom bar of the gift dialog opens the recharge screen, which shows the stored
        // balance; a 6-unit purchase does not complete in the test, so the toast reports it
        // unpaid.
        click(gifts.findViewById(R.id.rl_show_gift_bottom));
        Activity recharge = next(room);
        assertEquals("余额:" + AppContext.getInstance().loadUser().getCoin(), text(recharge, R.id.tv_recharge_diamonds));
        click(recharge, R.id.btn_recharge_6);
        waitForToast("支付未完成");
    }

    @Test
    public void roomListShowsTheHotRoomsInTwoColumnsAndOpensOne() throws Exception {
        MainActivity main = main("13800000001");
        click(main, R.id.btn_main_room_list);
        Activity list = next(main);
        RecyclerView grid = (RecyclerView) list.findViewById(R.id.room_recyclerview);
        // The room list is a two-column grid holding the same two hot rooms; item 1 is room 2002.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        View second = row(grid, 1);
        assertEquals("主播阿杰", text(second, R.id.tv_room_nick));
        click(second);
        assertEquals(2002, host(shadowOf(list).getNextStartedActivity()).getId());
    }

    @Test
    public void eachLoadedRoomAsksForItsGoodsAndFollowStateAndTheRoomSharesTheUser() throws Exception {
        // The LiveUserList singleton is reset to a fresh instance's list and position so that
        // rooms stored by earlier tests do not leak into this one.
        LiveUserList fresh = new LiveUserList();
        LiveUserList.getInstance().setUserList(fresh.getUserList());
        LiveUserList.getInstance().setPosition(fresh.getPosition());
        MainActivity main = main("13800000003");
        int coin = Integer.parseInt(AppContext.getInstance().loadUser().getCoin());
        click(main, R.id.btn_main_room_list);
        Activity list = next(main);
        click(row((RecyclerView) list.findViewById(R.id.room_recyclerview), 1));
        VideoPlayerActivity fromList = (VideoPlayerActivity) next(list);
        // Entered from the room list at 2002's card, an upward swipe still shows 2002, so that
        // list also holds one room or fewer after it.
        swipe(fromList, 0.8, 0.1);
        assertEquals("ID号:2002", text(fromList, R.id.tv_live_number));
        click(fromList, R.id.iv_attention);
        waitForToast("关注成功");
        fromList.onBackPressed();

        ((ListView) main.findViewById(R.id.lv_live_room)).performItemClick(null, 2, 2);
        final VideoPlayerActivity room = (VideoPlayerActivity) next(main);
        waitFor("follow button hidden", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.findViewById(R.id.iv_attention).getVisibility() == View.GONE;
            }
        });
        // Swiping down to 2001 must load that room's goods, as the server reports them, into the
        // name and share count.
        swipe(room, 0.1, 0.8);
        waitSwitched(room, "ID号:2001");
        JSONObject goods = service("Goods.getRoomGoods&roomid=2001").getJSONObject("info");
        waitText(room, R.id.live_goods_name, goods.getString("name"));
        waitText(room, R.id.live_goods_num, goods.getString("sell_num") + "/" + goods.getString("total_num"));
        click(room, R.id.iv_live_chat);
        // One barrage in 2001 costs 10, which the gift dialog's balance then shows.
        click(room, R.id.tglbtn_danmu_setting);
        type(room, R.id.et_live_chat_input, "看看");
        click(room, R.id.bt_send_chat);
        waitText(room, R.id.et_live_chat_input, "");
        assertEquals(String.valueOf(coin - 10), text(openGifts(room).findViewById(R.id.tv_show_select_user_coin)));

        // each loaded room's contribution row shows that room's ranking alone
        UserBean other = account("13800000001");
        Answer spent = new Answer();
        // A barrage from another account in 2002 changes that room's ranking, so the two rooms'
        // rankings differ in the loop below.
        ApiClient.sendBarrage(other.getId(), other.getToken(), 2002, "来了", spent);
        assertNotNull(spent.await());
        final RecyclerView ranking = (RecyclerView) room.findViewById(R.id.rv_live_contribution);
        for (int id : new int[] {2002, 2001}) {
            final RecyclerView.Adapter before = ranking.getAdapter();
            // 2002 is the next room, reached by an upward swipe; 2001 is the previous one, reached
            // by a downward swipe.
            swipe(room, id == 2002 ? 0.8 : 0.1, id == 2002 ? 0.1 : 0.8);
            waitSwitched(room, "ID号:" + id);
            waitFor(id + "'s ranking", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A new adapter marks that the switched room's ranking has loaded; its size
                    // must match the server's ranking for that room.
                    return ranking.getAdapter() != before;
                }
            });
            assertEquals(service("Live.getContributionRank&roomid=" + id).getJSONArray("info").length(),
                    ranking.getAdapter().getItemCount());
        }
    }

    @Test
    public void goodsProgressAndLotteryCountdownFollowTheRoomsNotices() throws Exception {
        Socket relay = IO.socket(CHAT);
        join(account("13800000001"), 2001, new Recorder(), relay);
        final VideoPlayerActivity room = enter("13800000003", 0);
        // 45 of 60 shares: the text reads "45/60" and the progress bar shows 75.
        notice(relay, "notifySendGift", "{\"Schedule\":{\"sell_num\":\"45\",\"total_num\":\"60\"},\"order\":[]}");
        waitText(room, R.id.live_goods_num, "45/60");
        assertEquals(75, ((ProgressBar) room.findViewById(R.id.live_goods_progressbar)).getProgress());
        View lottery = room.findViewById(R.id.ll_live_lottery);
        // lottery_time minus current_time is 60 seconds, so the countdown reads 01:00 and the
        // lottery block is visible.
        notice(relay, "notifyBuyFinush", "{\"periods\":\"7\",\"lottery_time\":\"1060\",\"current_time\":\"1000\"}");
        waitText(room, R.id.live_goods_countdown, "01:00");
        assertEquals("第7期  揭晓中", text(room, R.id.live_goods_periods));
        assertEquals(View.VISIBLE, lottery.getVisibility());
        // Equal times leave no countdown: the periods text still changes, but the lottery block is
        // hidden.
        notice(relay, "notifyBuyFinush", "{\"periods\":\"8\",\"lottery_time\":\"1000\",\"current_time\":\"1000\"}");
        waitText(room, R.id.live_goods_periods, "第8期  揭晓中");
        assertEquals(View.GONE, lottery.getVisibility());
        // Two seconds left: after two seconds of looper time the text switches from "揭晓中" to "开奖中"
        // and the block stays hidden.
        notice(relay, "notifyBuyFinush", "{\"periods\":\"9\",\"lottery_time\":\"1002\",\"current_time\":\"1000\"}");
        waitText(room, R.id.live_goods_countdown, "00:02");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("第9期  开奖中", text(room, R.id.live_goods_periods));
        assertEquals(View.GONE, lottery.getVisibility());
    }

    /** A lottery notice as the server sends it to the room, relayed from another device. */
    private static void notice(Socket relay, String method, String datas) throws Exception {
        // Builds a msgtype 3 notice with the given method and datas in the broadcast envelope;
        // datas must be JSON object text because it is spliced in.
        relay.emit("broadcast", new JSONObject("{\"msg\":[{\"_method_\":\"" + method + "\",\"action\":0,\"msgtype\":3,\"datas\":"
                + datas + "}],\"retcode\":\"000000\",\"retmsg\":\"ok\"}"));
    }

    @Test
    public void danmuToggleSwitchesHintAndSendingAndABarrageNeedsCoins() throws Exception {
        VideoPlayerActivity room = enter("13800000002", 0);
        EditText input = (EditText) room.findViewById(R.id.et_live_chat_input);
        View toggle = room.findViewById(R.id.tglbtn_danmu_setting);
        click(room, R.id.iv_live_chat);
        // The first toggle sets the barrage hint and the tuanmubutton1 background.
        click(toggle);
        assertEquals("开启大喇叭，10钻石/条", input.getHint().toString());
        assertEquals(R.drawable.tuanmubutton1, shadowOf(toggle.getBackground()).getCreatedFromResId());
        input.setText("喊一声");
        // This account cannot pay for a barrage, so the send is refused with a toast and the typed
        // text stays in the input.
        click(room, R.id.bt_send_chat);
        waitForToast("大喇叭发送失败，钻石不足");
        assertEquals("喊一声", input.getText().toString());
        // Toggling off clears the hint, hides danmu_view and restores the plain background, so the
        // same text goes out as an ordinary chat row.
        click(toggle);
        assertEquals("", input.getHint().toString());
        assertEquals(View.GONE, room.findViewById(R.id.danmu_view).getVisibility());
        assertEquals(R.drawable.tanmubutton, shadowOf(toggle.getBackground()).getCreatedFromResId());
        click(room, R.id.bt_send_chat);
        waitChat(room, "_ 阿青:喊一声");
        input.setText("再喊");
        // Toggling on with text already in the input leaves the hint empty but shows danmu_view
        // again.
        click(toggle);
        assertEquals("", input.getHint().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.danmu_view).getVisibility());
    }

    @Test
    public void mutedViewerAsksTheServerBeforeSpeaking() throws Exception {
        Recorder other = new Recorder();
        UserBean admin = account("13800000003");
        LiveChatSocket adminChat = join(admin, 2002, other, IO.socket(CHAT));
        final VideoPlayerActivity room = enter("13800000002", 1);
        UserBean me = AppContext.getInstance().loadUser();
        final View inputBar = (View) room.findViewById(R.id.et_live_chat_input).getParent();
        // a notice naming this viewer mutes it here only: the server answers 0, so it may speak
        adminChat.sendSystemNotice(admin, me, "请文明发言");
        // The toast shows that the local mute took effect; the input still opens because the
        // server reports no mute.
        waitForToast("您已被禁言");
        click(room, R.id.iv_live_chat);
        waitFor("input", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inputBar.getVisibility() == View.VISIBLE;
            }
        });
        // shut up on the server: the input closes, and asking again only repeats the toast
        adminChat.sendShutUp(admin, me);
        waitChat(room, "系统消息:阿青被禁言5分钟");
        assertEquals(View.GONE, inputBar.getVisibility());
        ShadowToast.reset();
        click(room, R.id.iv_live_chat);
        waitForToast("您已被禁言");
        ShadowToast.reset();
        click(room, R.id.ll_live_room_info);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitForToast("您已被禁言");
        assertEquals(View.GONE, inputBar.getVisibility());
        // The input stays empty, so the reply from the card wrote no "@nick " text while muted.
        assertEquals("", text(room, R.id.et_live_chat_input));
    }

    @Test
    public void giftDialogPagesSelectionComboCountdownRefusalAndReopening() throws Exception {
        VideoPlayerActivity room = enter("13800000002", 0);
        Dialog gifts = openGifts(room);
        // The gift pager has two pages holding 8 and 1 gifts.
        assertEquals(2, ((ViewPager) gifts.findViewById(R.id.vp_gift_page)).getAdapter().getCount());
        assertEquals(8, page(gifts, 0).getCount());
        assertEquals(1, page(gifts, 1).getCount());
        Button send = (Button) gifts.findViewById(R.id.btn_show_send_gift);
        // Choosing item 3 twice selects and then deselects it; with nothing selected the send
        // button is disabled.
        choose(gifts, 0, 3);
        assertEquals("包尾", text(gifts.findViewById(R.id.show_gift_depict)));
        assertTrue(send.isEnabled());
        choose(gifts, 0, 3);
        assertFalse(send.isEnabled());
        choose(gifts, 0, 0);
        assertEquals("鲜花10钻、同时获得1次参与机会！", text(gifts.findViewById(R.id.show_gift_depict)));
        click(send);
        settle(1000);
        // Sending the flower leaves 5, both in the dialog and in the stored user.
        assertEquals("5", text(gifts.findViewById(R.id.tv_show_select_user_coin)));
        assertEquals("5", AppContext.getInstance().loadUser().getCoin());
        // a combo gift: the send button gives way to a 5 s countdown
        choose(gifts, 0, 1);
        click(send);
        View combo = gifts.findViewById(R.id.iv_show_send_gift_lian);
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.VISIBLE, combo.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4", text(gifts.findViewById(R.id.tv_show_gift_outtime)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, combo.getVisibility());
        assertEquals(View.VISIBLE, send.getVisibility());
        gifts.dismiss();
        // After dismissing, one idle lets the dismissal finish, and reopening must give a new
        // dialog with the first page full again.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = openGifts(room);
        assertTrue(again != gifts && again.isShowing());
        assertEquals(8, page(again, 0).getCount());
    }
}

/*
 * Robolectric tests for the host side: opening the start-live screen from the main screen, picking
 * goods and feeding the result back, toggling share icons, going live and ending it, the topic
 * square, system messages and the guide reached from the hot list. chooseGoods walks the goods
 * screen by hand and hands its result intent to the start screen through receiveResult, because
 * the two activities are built separately. The live flow is also checked from outside: viewerIn
 * opens a separate socket.io connection as another account and collects every broadcast, heardItem
 * searches those messages, and hotListEntry asks the server's hot list for the host.
 */
package com.lorlania.zdw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.fragment.HotFragment;
import com.lorlania.zdw.ui.GuideOneActivity;
import com.lorlania.zdw.ui.MainActivity;
import com.lorlania.zdw.ui.OptionalGoodsActivity;
import com.lorlania.zdw.ui.ReadyStartLiveActivity;
import com.lorlania.zdw.ui.StartLiveActivity;
import com.lorlania.zdw.ui.TopicSquaresActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs H1-H4: start live, topics, system messages and the guide. */
public class HostingJobsTest extends AppTestBase {

    /**
     * Reaches the start screen the way a user does, through the main screen's start button.
     */
    private static ReadyStartLiveActivity openStartScreen() {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btn_main_start_live);
        return (ReadyStartLiveActivity) next(main);
    }

    /** Opens the goods screen from the start screen, taps the rows, confirms and hands the result back. */
    private static Intent chooseGoods(ReadyStartLiveActivity ready, int... rows) throws Exception {
        click(ready, R.id.tv_add_topic);
        // a screen opened with goods first asks whether to give them up
        AlertDialog giveUp = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog may be null or an older dialog already closed, so both checks
        // are needed.
        if (giveUp != null && giveUp.isShowing()) {
            click(giveUp.getButton(AlertDialog.BUTTON_POSITIVE));
        }
        // The request intent is kept so the goods screen is built with it and its result can be
        // routed back to the same request.
        Intent request = shadowOf(ready).getNextStartedActivity();
        assertEquals(OptionalGoodsActivity.class.getName(), request.getComponent().getClassName());
        OptionalGoodsActivity goods = start(OptionalGoodsActivity.class, request);
        RecyclerView list = waitForRows(goods, R.id.rv_gooods, 3);
        for (int position : rows) {
            // Each tap goes through row(), which lays the list out first; with no positions given,
            // nothing is tapped.
            click(row(list, position));
        }
        click(goods, R.id.bt_confirm);
        assertTrue(goods.isFinishing());
        assertEquals(1, shadowOf(goods).getResultCode());
        // Result code 1 is checked above and passed to receiveResult, so the start screen gets the
        // same code and data it would get on return.
        shadowOf(ready).receiveResult(request, 1, shadowOf(goods).getResultIntent());
        return shadowOf(goods).getResultIntent();
    }

    private static String topicText(Activity ready) {
        return ((TextView) ready.findViewById(R.id.tv_add_topic)).getText().toString();
    }

    @Test
    public void startLiveGoesLiveWithPickedGoodsAsHost() throws Exception {
        login("13800000002");
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // The viewer joins room 1002, the same number as the host's user id, before the host goes
        // live, so it can hear the host's entry.
        Socket viewer = viewerIn(1002, heard);
        final ReadyStartLiveActivity ready = openStartScreen();
        chooseGoods(ready, 1);
        click(ready, R.id.iv_live_share_wechat);
        click(ready, R.id.chk_front_mirro);
        click(ready, R.id.btn_start_live);
        // The start button is disabled right after the tap, while the start is still in progress.
        assertFalse(ready.findViewById(R.id.btn_start_live).isEnabled());
        waitFor("push screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ready.isFinishing();
            }
        });
        final StartLiveActivity live = (StartLiveActivity) next(ready);
        // The push address must end with the host id, an underscore and one or more digits.
        assertTrue(((TextView) live.findViewById(R.id.tv_push_url)).getText().toString()
                .matches("推流地址:rtmp://127\\.0\\.0\\.1/live/1002_\\d+"));
        assertEquals("镜像:开", ((TextView) live.findViewById(R.id.tv_front_mirror)).getText().toString());
        assertEquals("保温杯", hotListEntry(1002).getString("name"));
        waitFor("host in its room", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A SendMsg item with msgtype 0, action 0 and the host's id in ct is what the
                // viewer must hear once the host is in its room.
                return heardItem(heard, "SendMsg", 0, 0, 1002) != null;
            }
        });
        click(live, R.id.btn_end_live);
        waitFor("room closed for viewers", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Ending must reach viewers as StartEndLive with msgtype 1 and action 18; uid 0
                // skips the id check.
                return heardItem(heard, "StartEndLive", 1, 18, 0) != null;
            }
        });
        assertTrue(live.isFinishing());
        // Ending also takes the host off the hot list.
        assertNull(hotListEntry(1002));
        viewer.close();
    }

    /** A viewer's own socket in the room, keeping what it hears. */
    private static Socket viewerIn(int room, final List<String> heard) throws Exception {
        // Logs in the account with id 1003 to get the token its conn message needs.
        String token = service("User.login&phone=13800000003&password=123456").getJSONObject("info").getString("token");
        IO.Options options = new IO.Options();
        // forceNew gives this viewer its own connection instead of sharing a manager with other
        // sockets to the same server.
        options.forceNew = true;
        final Socket viewer = IO.socket("http://127.0.0.1:8089", options);
        final String[] answer = new String[1];
        // The conn listener keeps the server's reply to the join, which must be "ok".
        viewer.on("conn", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                answer[0] = args[0].toString();
            }
        });
        viewer.on("broadcastingListen", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                heard.add(args[0].toString());
            }
        });
        // Both listeners are attached before connect and emit, so no reply or broadcast is missed.
        viewer.connect();
        viewer.emit("conn", new JSONObject().put("uid", 1003).put("token", token).put("roomnum", room));
        waitFor("viewer joined", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "ok".equals(answer[0]);
            }
        });
        return viewer;
    }

    /** The first message heard with that method, msgtype and action (and joiner id, when not 0). */
    private static JSONObject heardItem(List<String> heard, String method, int msgtype, int action, int uid) throws Exception {
        // Iterates a toArray copy so the listener thread can keep adding to heard; texts that are
        // not JSON objects are skipped.
        for (String text : heard.toArray(new String[0])) {
            if (!text.startsWith("{")) {
                continue;
            }
            // Only the first item of each message's msg array is examined.
            JSONObject item = new JSONObject(text).getJSONArray("msg").getJSONObject(0);
            if (item.getString("_method_").equals(method) && item.getInt("msgtype") == msgtype
                    && item.getInt("action") == action && (uid == 0 || item.getJSONObject("ct").getInt("id") == uid)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject hotListEntry(int id) throws Exception {
        // Looks the host up in the hot list for class 0 with an empty area; null when it is not
        // listed.
        JSONArray hosts = service("Live.getHotList&classid=0&area=").getJSONArray("info");
        for (int i = 0; i < hosts.length(); i++) {
            if (hosts.getJSONObject(i).getInt("id") == id) {
                return hosts.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void startIsRefusedUntilGoodsArePicked() throws Exception {
        ReadyStartLiveActivity ready = openStartScreen();
        click(ready, R.id.btn_start_live);
        // Starting with no goods shows a toast and starts nothing.
        assertEquals("请选择直播商品", ShadowToast.getTextOfLatestToast());
        // Confirming without tapping a row leaves nothing picked, so the topic keeps its default
        // label.
        chooseGoods(ready);
        assertEquals("添加话题", topicText(ready));
        click(ready, R.id.btn_start_live);
        // Two toasts in total: one before and one after the empty choice.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(ready).getNextStartedActivity());
        assertTrue(ready.findViewById(R.id.btn_start_live).isEnabled());
        assertFalse(ready.isFinishing());
    }

    @Test
    public void cancellingAnotherChoiceKeepsTheGoodsPickedLast() throws Exception {
        login("13800000002");
        // The start screen already holds goods id 1, so chooseGoods first meets the give-up dialog
        // and confirms it.
        final ReadyStartLiveActivity ready = start(ReadyStartLiveActivity.class,
                new Intent().putExtra("goods_id", "1").putExtra("name", "蓝牙耳机"));
        chooseGoods(ready, 2);
        click(ready, R.id.tv_add_topic);
        // Declining the give-up dialog on this second tap keeps row 2's goods, which then shows as
        // the topic and goes live.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("充电宝", topicText(ready));
        click(ready, R.id.btn_start_live);
        waitFor("push screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ready.isFinishing();
            }
        });
        assertEquals("充电宝", hotListEntry(1002).getString("name"));
    }

    @Test
    public void goodsScreenReturnsLastPickedNameAndId() throws Exception {
        ReadyStartLiveActivity ready = openStartScreen();
        // Rows 0 and then 2 are tapped; the result carries the last tapped row, id 3.
        Intent result = chooseGoods(ready, 0, 2);
        assertEquals("充电宝", result.getStringExtra("name"));
        assertEquals("3", result.getStringExtra("goodsID"));
        assertEquals("充电宝", topicText(ready));
        // An empty second choice leaves the earlier name in place.
        chooseGoods(ready);
        assertEquals("充电宝", topicText(ready));
    }

    /**
     * Taps a share icon and reads the prompt of the latest popup window, which must be showing.
     */
    private static String tapShare(Activity ready, int icon) {
        click(ready, icon);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return ((TextView) popup.getContentView().findViewById(R.id.tv_pop_share_start_live_prompt)).getText().toString();
    }

    @Test
    public void shareIconsToggleAndSayWhatTheTapDid() throws Exception {
        ReadyStartLiveActivity ready = openStartScreen();
        assertEquals("已开启微博分享", tapShare(ready, R.id.iv_live_share_weibo));
        // A second tap on the same icon turns it off again.
        assertEquals("已关闭微博分享", tapShare(ready, R.id.iv_live_share_weibo));
        assertEquals("已开启微信分享", tapShare(ready, R.id.iv_live_share_wechat));
        assertEquals("已开启朋友圈分享", tapShare(ready, R.id.iv_live_share_timeline));
        // iv_live_share_wechat reports turning on again here, so turning on iv_live_share_timeline
        // switched it off.
        assertEquals("已开启微信分享", tapShare(ready, R.id.iv_live_share_wechat));
        assertEquals("已关闭微信分享", tapShare(ready, R.id.iv_live_share_wechat));
        assertEquals("已开启QQ分享", tapShare(ready, R.id.iv_live_share_qq));
        assertEquals("已开启QQ空间分享", tapShare(ready, R.id.iv_live_share_qqzone));
    }

    @Test
    public void topicsArePaddedToTheCustomSlotWhichOpensStartLive() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btn_main_topic);
        TopicSquaresActivity topics = (TopicSquaresActivity) next(main);
        // Nine rows are expected, the last being the custom slot.
        RecyclerView list = waitForRows(topics, R.id.rv_topic_list, 9);
        assertEquals("居家日常", ((TextView) row(list, 2).findViewById(R.id.tv_topic_name)).getText().toString());
        click(row(list, 0));
        // Tapping a topic row starts a screen whose intent carries the topic name.
        assertEquals("好物分享", next(topics).getIntent().getStringExtra("name"));
        // Position 8 is scrolled into view so row() can find its holder after layout.
        list.scrollToPosition(8);
        click(row(list, 7));
        // Tapping row 7 starts nothing.
        assertNull(shadowOf(topics).getNextStartedActivity());
        click(row(list, 8));
        Activity ready = next(topics);
        assertTrue(ready instanceof ReadyStartLiveActivity);
        // The custom slot opens the start screen with goods id "0" and an empty name.
        assertEquals("0", ready.getIntent().getStringExtra("goods_id"));
        assertEquals("", ready.getIntent().getStringExtra("name"));

        // more than eight topics: the first eight and the custom slot
        JSONArray many = new JSONArray();
        for (int i = 1; i <= 10; i++) {
            many.put(new JSONObject().put("name", "话题" + i).put("thumb", ""));
        }
        // answer() feeds ten topics straight into the screen's topicCallback; the list still holds
        // nine rows, the first eight topics and then the custom slot.
        answer(topics, "topicCallback", many);
        assertEquals(9, list.getAdapter().getItemCount());
        list.scrollToPosition(8);
        assertEquals("话题8", ((TextView) row(list, 7).findViewById(R.id.tv_topic_name)).getText().toString());
    }

    @Test
    public void systemMessageOpensFilledPageHidesDotAndIsMarkedRead() throws Exception {
        final UserBean user = login("13800000001");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.btn_main_system_message);
        Activity messages = next(main);
        // Two messages are expected; the first row shows its unread dot.
        RecyclerView list = waitForRows(messages, R.id.rv_system_message, 2);
        ImageView dot = (ImageView) row(list, 0).findViewById(R.id.iv_message_redpoint);
        assertEquals(View.VISIBLE, dot.getVisibility());
        click(row(list, 0));
        assertEquals(View.GONE, dot.getVisibility());
        Activity page = next(messages);
        // The notice page URL carries the user's id and token.
        assertEquals("http://w20.goods-site.example/index.php?g=home&m=index&a=notice&uid=1001&token=" + user.getToken(),
                shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
        waitFor("marked read", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray read = service("Message.getList&uid=1001&token=" + user.getToken() + "&page=1")
                        .getJSONObject("info").getJSONArray("page_data");
                return read.getJSONObject(0).getString("isread").equals("1") && read.getJSONObject(1).getString("isread").equals("0");
            }
        });
        click(row(list, 1));
        // The second message opens a page whose URL carries no uid or token.
        assertEquals("http://w20.goods-site.example/index.php?g=home&m=index&a=help",
                shadowOf((WebView) next(messages).findViewById(R.id.wv_web)).getLastLoadedUrl());
    }

    @Test
    public void hotFragmentOpenGuideShowsGuideImageAndTapCloses() {
        MainActivity main = start(MainActivity.class, null);
        Fragment index = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        HotFragment hot = null;
        // The main content fragment holds its pages as child fragments; the loop keeps the
        // HotFragment among them, and hot stays null if there is none.
        for (Fragment page : index.getChildFragmentManager().getFragments()) {
            if (page instanceof HotFragment) {
                hot = (HotFragment) page;
            }
        }
        hot.openGuide();
        Activity guide = next(main);
        assertTrue(guide instanceof GuideOneActivity);
        ImageView image = (ImageView) guide.findViewById(R.id.iv_guide_one);
        // getCreatedFromResId confirms the image was created from the guide1 drawable.
        assertEquals(R.drawable.guide1, shadowOf(image.getDrawable()).getCreatedFromResId());
        click(image);
        assertTrue(guide.isFinishing());
    }
}

/*
 * Robolectric tests open the revealed-rooms lists, a room's period page, and the underway and
 * announced goods screens, then drive them with clicks, fake touch gestures and pause/resume
 * cycles. The helpers build on each other: pullUp and pullDown fake the load-more and refresh
 * gestures, newRows and loadMore wait for the answer that follows, and reload pairs a pause/resume
 * with newRows. Waits rely on something visible changing: the list's adapter instance being
 * replaced, a data-observer callback, a toast text, or the latest popup window. Some tests stop
 * the server to force network failures and restart it in a finally block, so later steps find it
 * running again.
 */
package com.lorlania.zdw;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlania.zdw.adapter.LuckRankingListAdapter;
import com.lorlania.zdw.bean.GiftBean;
import com.lorlania.zdw.bean.LuckListInforBean;
import com.lorlania.zdw.bean.UserBean;
import com.lorlania.zdw.ui.AlreadyAnnaouncedActivity;
import com.lorlania.zdw.ui.LuckListActivity;
import com.lorlania.zdw.ui.LuckListFragmentActivity;
import com.lorlania.zdw.ui.MainActivity;
import com.lorlania.zdw.ui.UnderwayActivity;
import com.lorlania.zdw.ui.VideoPlayerActivity;
import com.lorlania.zdw.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs L1, L2, L7 and L8: the revealed list, a room's periods, underway and announced goods. */
public class LotteryJobsTest extends AppTestBase {

    /**
     * Starts the home screen, clicks the given entry view and returns the activity that click
     * started, which callers cast to the screen they expect.
     */
    private static Activity openFromMain(int entry) {
        MainActivity main = start(MainActivity.class, null);
        click(main, entry);
        return next(main);
    }

    /** The row of the list that shows the text. */
    private static View rowWith(RecyclerView list, String text) {
        row(list, 0);
        // Only child views attached to the list are scanned, so a row that is not laid out as a
        // child is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        // Fails the test and names the text it looked for.
        throw new AssertionError("no row shows " + text);
    }

    private static String text(View root, int id) {
        // A missing id gives a NullPointerException and a non-text view a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window's decor view, so views outside the activity's content view are
        // found too.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Scrolls to the end of the list and pulls up there (load more). */
    private static void pullUp(RecyclerView list) {
        // The oversized distance carries the list to its end whatever its row count, since the
        // scroll stops where the content ends.
        list.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        // The gesture goes to the parent, which must be a View wrapping the list, because that
        // layout is the one that watches for the pull.
        View layout = (View) list.getParent();
        // DOWN at y=400 and UP at y=100 a hundred milliseconds later make a 300-pixel upward drag,
        // with no MOVE events between them.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    /** Pulls down at the top of the list: the spinner starts, and its end (an animation) hands over to the refresh listener. */
    private static void pullDown(RecyclerView list) throws Exception {
        long t = SystemClock.uptimeMillis();
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        // The drag starts at y=10, near the top, where a pull down can begin a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Sends 21 MOVE events, from y=30 to y=630 in 30-pixel steps, with event times rising with
        // y so the drag moves forward in time.
        for (int y = 30; y <= 630; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 630, 0));
        // Proves the 620-pixel drag passed the layout's trigger distance before the listener is
        // called.
        assertTrue(layout.isRefreshing());
        // Reads the private mListener field and calls onRefresh directly instead of running the
        // spinner animation to its end; if the support library names the field otherwise, this
        // throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Waits for the codes popup and gives its list. */
    private static RecyclerView codesPopup(final int count) throws Exception {
        // Polls until the latest popup the application showed is open and its code list's adapter
        // holds exactly count items. With 10 expected, a popup still showing an older page of
        // fewer codes keeps the wait going.
        waitFor(count + " codes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Before any popup is shown this is null, which the check below treats as not
                // ready yet.
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing() && codes(popup).getAdapter() != null
                        && codes(popup).getAdapter().getItemCount() == count;
            }
        });
        return codes(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    private static RecyclerView codes(PopupWindow popup) {
        return (RecyclerView) popup.getContentView().findViewById(R.id.my_code_popupwindown);
    }

    @Test
    public void revealedListsOpenTheRoomsPeriods() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.vp_index)).setCurrentItem(1);
        // Page 1 of the home pager holds the revealed list, and three rows are expected.
        RecyclerView rooms = waitForRows(main, R.id.rl_luck_list, 3);
        // Clicking the row that shows the goods name must start the period page with that row's
        // room id in the "room_id" extra.
        click(rowWith(rooms, "蓝牙耳机"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LuckListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2001", opened.getStringExtra("room_id"));

        // The same list opened from its own button must behave the same, here with room "2002".
        click(main, R.id.btn_main_luck_list);
        LuckListFragmentActivity list = (LuckListFragmentActivity) next(main);
        click(rowWith(waitForRows(list, R.id.rl_luck_list_fragment, 3), "保温杯"));
        assertEquals("2002", shadowOf(list).getNextStartedActivity().getStringExtra("room_id"));
    }

    @Test
    public void revealedListsLoadMoreUntilNoMoreDataAndRefresh() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.vp_index)).setCurrentItem(1);
        // The same load-more and refresh checks run on the home page's list and then on the
        // standalone list screen.
        loadMoreThenRefresh(waitForRows(main, R.id.rl_luck_list, 3));
        // A controller is kept, not just the activity, so the screen can be paused and resumed
        // later.
        ActivityController<LuckListFragmentActivity> list = Robolectric.buildActivity(LuckListFragmentActivity.class).setup();
        RecyclerView rooms = waitForRows(list.get(), R.id.rl_luck_list_fragment, 3);
        loadMoreThenRefresh(rooms);
        returnAfterALoadMore(list, rooms);
    }

    /** Back on the screen after a load-more, the list starts again at page 1. */
    private static void returnAfterALoadMore(ActivityController<?> screen, RecyclerView rooms) throws Exception {
        // One pull-up reaches the end; the toast is then cleared so that any new toast after the
        // return can be caught.
        pullUp(rooms);
        waitForToast("没有更多数据");
        ShadowToast.reset();
        // The adapter is kept so newRows can tell when a different instance replaces it.
        RecyclerView.Adapter shown = rooms.getAdapter();
        // Pausing and resuming stands for leaving the screen and coming back. Three rows and no
        // new toast mean it loaded page 1 again instead of staying at the end.
        screen.pause().resume();
        assertEquals(3, newRows(rooms, shown));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadMoreAfterAFailedFirstLoadShowsTheList() throws Exception {
        // Stopping the server makes the first load fail; the finally block restarts it even if the
        // start or the wait throws.
        stopServer();
        LuckListFragmentActivity list;
        try {
            list = start(LuckListFragmentActivity.class, null);
            waitForToast("网络连接失败");
        } finally {
            startServer();
        }
        RecyclerView rooms = (RecyclerView) list.findViewById(R.id.rl_luck_list_fragment);
        // The server runs again here, so this load-more reaches it and ends with the no-more-data
        // toast.
        pullUp(rooms);
        waitForToast("没有更多数据");
        // the list is set up, with its load-more row alone
        assertEquals(1, rooms.getAdapter().getItemCount());
    }

    @Test
    public void afterAFailedLoadMoreTheListLoadsWholeOnReturn() throws Exception {
        // Both lists are loaded fully before the server stops, so only their load-mores fail.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) home.get().findViewById(R.id.vp_index)).setCurrentItem(1);
        RecyclerView fromMain = waitForRows(home.get(), R.id.rl_luck_list, 3);
        ActivityController<LuckListFragmentActivity> list = Robolectric.buildActivity(LuckListFragmentActivity.class).setup();
        RecyclerView rooms = waitForRows(list.get(), R.id.rl_luck_list_fragment, 3);
        stopServer();
        try {
            for (RecyclerView failing : new RecyclerView[] {fromMain, rooms}) {
                // Clearing the toast before each list makes the wait see that list's own failure,
                // not the previous toast.
                ShadowToast.reset();
                pullUp(failing);
                waitForToast("网络连接失败");
            }
        } finally {
            startServer();
        }
        // The adapters are taken after the failures; each resume must bring a new adapter with all
        // three rows.
        RecyclerView.Adapter shownInMain = fromMain.getAdapter();
        RecyclerView.Adapter shown = rooms.getAdapter();
        home.pause().resume();
        list.pause().resume();
        assertEquals(3, newRows(fromMain, shownInMain));
        assertEquals(3, newRows(rooms, shown));
    }

    private static void loadMoreThenRefresh(RecyclerView rooms) throws Exception {
        ShadowToast.reset();
        pullUp(rooms);
        waitForToast("没有更多数据");
        // The count stays 3 after the end is reached, so nothing was added.
        assertEquals(3, rooms.getAdapter().getItemCount());
        // the row at the end loads more as well
        ShadowToast.reset();
        // Index 2 is the last of the three items.
        click(row(rooms, 2));
        waitForToast("没有更多数据");
        assertEquals(3, rooms.getAdapter().getItemCount());
        RecyclerView.Adapter before = rooms.getAdapter();
        pullDown(rooms);
        // The toast is read as soon as onRefresh returns, with no wait, while the new adapter is
        // waited for afterwards.
        assertEquals("已经是最新数据", ShadowToast.getTextOfLatestToast());
        assertEquals(3, newRows(rooms, before));
    }

    @Test
    public void periodShowsRankingWinnerMyCodesAndDetails() throws Exception {
        // The logged-in user's count for the selling period is expected to be "3".
        login("13800000001");
        final LuckListActivity luck = start(LuckListActivity.class, new Intent().putExtra("room_id", "2001"));
        // The gallery holds the room's two periods; the first one shown is the one still selling.
        final RecyclerView gallery = waitForRows(luck, R.id.custom, 2);
        waitFor("the selling period's ranking and my count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) luck.findViewById(R.id.ranking_list)).getAdapter() != null
                        && "3".equals(text(luck, R.id.number));
            }
        });
        // The details view is hidden for the selling period and shown once the second, drawn
        // period is clicked.
        View details = luck.findViewById(R.id.iv_rule_detals);
        assertEquals(View.GONE, details.getVisibility());
        click(row(gallery, 1));
        assertEquals(View.VISIBLE, details.getVisibility());
        // The drawn period must show its winner, a count of 12, and a two-row ranking with the
        // winner first.
        waitFor("the drawn period's winner and ranking", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView ranking = (RecyclerView) luck.findViewById(R.id.ranking_list);
                return "小林".equals(text(luck, R.id.winner_name)) && "12".equals(text(luck, R.id.number))
                        && ranking.getAdapter().getItemCount() == 2
                        && "小林".equals(text(row(ranking, 0), R.id.tv_name_one));
            }
        });
        // below the three medal rows the rank counts on from 4
        ArrayList<LuckListInforBean> ranked = new ArrayList<LuckListInforBean>();
        // Four blank entries make position 3 exist.
        for (int i = 0; i < 4; i++) {
            ranked.add(new LuckListInforBean());
        }
        LuckRankingListAdapter ranks = new LuckRankingListAdapter(luck, "蓝牙耳机", ranked);
        // The holder is made for the view type that position 3 reports, under a throwaway
        // FrameLayout parent, and bound outside any list.
        RecyclerView.ViewHolder fourth = ranks.onCreateViewHolder(new FrameLayout(luck), ranks.getItemViewType(3));
        ranks.onBindViewHolder(fourth, 3);
        assertEquals("4", text(fourth.itemView, R.id.tiem_position));

        // The first page shows 10 codes, one pull-up brings the total to 12, and the next pull-up
        // finds no more, leaving the count at 12.
        click(luck, R.id.bt_my_conde);
        RecyclerView codes = codesPopup(10);
        pullUp(codes);
        codesPopup(12);
        pullUp(codes);
        waitForToast("没有更多号码");
        assertEquals(12, codes.getAdapter().getItemCount());

        // The click must start WebViewActivity with the URL under "url" in the "URL_INFO" bundle,
        // ending in the goods id.
        click(details);
        Intent web = shadowOf(luck).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBundleExtra("URL_INFO").getString("url").endsWith("goodsDetail&id=1"));
    }

    @Test
    public void drawingPeriodCountsDownThenShowsItsWinner() throws Exception {
        // The buyer sends a gift to room 2002, and the reply's win_type is expected to be "1".
        UserBean buyer = login("13800000003");
        ActivityController<LuckListActivity> controller = Robolectric.buildActivity(LuckListActivity.class,
                new Intent().putExtra("room_id", "2002")).setup();
        final LuckListActivity luck = controller.get();
        final RecyclerView gallery = waitForRows(luck, R.id.custom, 2);
        Answer bought = new Answer();
        api.ApiClient.sendGift(buyer, new Gson().fromJson("{\"id\":3}", GiftBean.class), 2002, bought);
        assertEquals("1", new JSONObject(bought.await()).getString("win_type"));
        // A wall-clock estimate of when the drawing ends, 3.5 seconds from now, used by the sleep
        // further down.
        long drawn = System.currentTimeMillis() + 3500;
        // The underway screen is opened while the period is being drawn and must hold one row.
        ActivityController<UnderwayActivity> underway = Robolectric.buildActivity(UnderwayActivity.class).setup();
        RecyclerView held = waitForRows(underway.get(), R.id.underway_recyclerview, 1);
        row(held, 0);
        // After the reload the room still has two periods, and the first one is counting down.
        reload(controller, gallery, 2);
        TextView countdown = (TextView) luck.findViewById(R.id.tv_count_down);
        View details = luck.findViewById(R.id.iv_rule_detals);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The countdown must read 00:01, 00:02 or 00:03 both before and after clicking the first
        // period.
        assertTrue(countdown.getText().toString().matches("00:0[1-3]"));
        click(row(gallery, 0));
        assertTrue(countdown.getText().toString().matches("00:0[1-3]"));
        assertFalse(details.isClickable());
        // idleFor moves the main looper's simulated clock: after 0.5 seconds the countdown still
        // shows, and after 3.5 in all it is hidden and details can be clicked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, countdown.getVisibility());
        assertTrue(details.isClickable());

        // The looper's clock does not move the server's, so the test sleeps in real time until the
        // estimated end; Math.max keeps the argument from going negative, which Thread.sleep would
        // reject.
        Thread.sleep(Math.max(0, drawn - System.currentTimeMillis()));
        // Three periods now, and details is hidden again for the period shown after the reload.
        reload(controller, gallery, 3);
        assertEquals(View.GONE, details.getVisibility());
        // once drawn, the goods leave the underway list, and its row goes too
        underway.pause().resume();
        // The empty-state view of the underway screen must appear once the drawn goods are gone.
        final View none = underway.get().findViewById(R.id.underway_null_ll);
        waitFor("no underway goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
        // The list is laid out again so its children match the emptied adapter before they are
        // counted.
        layOut(held);
        assertEquals(0, held.getChildCount());
        // The period shown first now counts 0.
        waitFor("the next period's count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(text(luck, R.id.number));
            }
        });
        // The drawn period shows details, the winner and a count of 10.
        click(row(gallery, 1));
        assertEquals(View.VISIBLE, details.getVisibility());
        waitFor("winner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "大川".equals(text(luck, R.id.winner_name)) && "10".equals(text(luck, R.id.number));
            }
        });
    }

    /** Comes back to the period page, which asks for the periods again. */
    private static void reload(ActivityController<LuckListActivity> controller, RecyclerView gallery, int count) throws Exception {
        // The adapter is taken before the resume so its replacement can be seen.
        RecyclerView.Adapter before = gallery.getAdapter();
        controller.pause().resume();
        assertEquals(count, newRows(gallery, before));
    }

    /** Waits for the answer that replaces the list's adapter (each answer brings a new one) and gives its row count. */
    private static int newRows(final RecyclerView list, final RecyclerView.Adapter before) throws Exception {
        waitFor("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This is an identity check, so an answer that only refills the same adapter
                // instance is never seen here.
                return list.getAdapter() != before;
            }
        });
        return list.getAdapter().getItemCount();
    }

    /** Pulls up at the end of the list and waits for the answer (a loaded-more page tells the list's adapter). */
    private static void loadMore(final RecyclerView list) throws Exception {
        // A one-element array lets the anonymous observer set a flag the method can read, since a
        // captured local must stay final.
        final boolean[] told = new boolean[1];
        // The observer is registered on the current adapter before the pull, so the notification
        // cannot be missed; only onChanged counts, not the item-range callbacks.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        pullUp(list);
        waitFor("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told[0];
            }
        });
    }

    @Test
    public void returningAfterALoadMoreStartsAgainAtPageOne() throws Exception {
        login("13800000001");
        ActivityController<LuckListActivity> controller = Robolectric.buildActivity(LuckListActivity.class,
                new Intent().putExtra("room_id", "2001")).setup();
        LuckListActivity luck = controller.get();
        RecyclerView gallery = waitForRows(luck, R.id.custom, 2);
        // The ranking shows two rows on its first page.
        RecyclerView ranking = waitForRows(luck, R.id.ranking_list, 2);
        loadMore(ranking);
        RecyclerView.Adapter loaded = ranking.getAdapter();
        // After a load-more, coming back must replace the ranking with a first page of two rows.
        reload(controller, gallery, 2);
        assertEquals(2, newRows(ranking, loaded));
        loadMore(ranking);
        RecyclerView.Adapter before = ranking.getAdapter();
        // Choosing another period after a load-more must also start the ranking again at two rows.
        click(row(gallery, 1));
        assertEquals(2, newRows(ranking, before));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) home.get().findViewById(R.id.vp_index)).setCurrentItem(1);
        // The same return check then runs on the home page's revealed list.
        returnAfterALoadMore(home, waitForRows(home.get(), R.id.rl_luck_list, 3));
    }

    @Test
    public void underwayShowsMyCodesAndOpensTheHostsRoom() throws Exception {
        login("13800000001");
        UnderwayActivity underway = (UnderwayActivity) openFromMain(R.id.btn_main_underway);
        View goods = row(waitForRows(underway, R.id.underway_recyclerview, 1), 0);
        assertEquals("蓝牙耳机", text(goods, R.id.tv_goods_name));
        // The row's codes button opens a popup with 3 codes; the pull-up finds no more and the
        // count stays 3.
        click(goods.findViewById(R.id.bt_goods_codes));
        RecyclerView codes = codesPopup(3);
        pullUp(codes);
        waitForToast("没有更多号码");
        assertEquals(3, codes.getAdapter().getItemCount());

        // Clicking the host's avatar must start the video player with a UserBean under "USER_INFO"
        // in the "USER_INFO" bundle, whose id 2001 matches the room.
        click(goods.findViewById(R.id.iv_goods_host_avatar));
        Intent room = shadowOf(underway).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(2001, ((UserBean) room.getBundleExtra("USER_INFO").getSerializable("USER_INFO")).getId());
    }

    @Test
    public void announcedShowsDrawnGoodsWithPagedCodesOrAnEmptyState() throws Exception {
        login("13800000001");
        AlreadyAnnaouncedActivity announced = (AlreadyAnnaouncedActivity) openFromMain(R.id.btn_main_announced);
        View goods = row(waitForRows(announced, R.id.already_recyclerview, 1), 0);
        // The drawn goods show the winning code, and its codes popup pages 10, then 12, then none.
        assertEquals("幸运号码：10000001", text(goods, R.id.tv_goods_winner_code));
        click(goods.findViewById(R.id.bt_goods_codes));
        RecyclerView codes = codesPopup(10);
        pullUp(codes);
        codesPopup(12);
        pullUp(codes);
        waitForToast("没有更多号码");

        // A second user with no drawn goods must see the empty state instead of rows.
        login("13800000002");
        final View empty = openFromMain(R.id.btn_main_announced).findViewById(R.id.already_null_ll);
        waitFor("empty state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }
}

/*
 * JUnit base for the Robolectric tests: once per class it launches the server jar as a child JVM
 * and blocks until its ready line, and it gives helpers to poll the main looper, call the server's
 * services over HTTP, start activities and follow their intents, find and click views, and act as
 * other devices' accounts and chat sockets. Answers to the app's requests arrive on other threads,
 * so the waiting helpers loop, idling the main looper and sleeping, until a condition holds or 15
 * s have passed. The static server process is shared by startServer and stopServer, so a test that
 * stops it must start it again.
 */
package com.lorlania.zdw;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlania.zdw.bean.ChatBean;
import com.lorlania.zdw.bean.SendGiftBean;
import com.lorlania.zdw.bean.UserBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import app.live.chat.LiveChatSocket;
import callback.ChatCallback;
import io.socket.client.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement (stubs/server) in its own JVM for each test class, and gives the
 * tests a way to wait for its answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * API and CHAT point at the two ports handed to the server jar at launch; service() builds its
     * URLs from API.
     */
    protected static final String API = "http://127.0.0.1:8088/";
    protected static final String CHAT = "http://127.0.0.1:8089";
    /**
     * Set by startServer and used by stopServer; each startServer call replaces it with a new
     * process.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the same Java installation the tests run on, with the jar path taken relative to
        // the working directory; the last argument is passed on as given.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-jar", "stubs/server/target/zdw-server.jar", "8088", "8089", "3");
        // Merging stderr into stdout lets a single reader both echo the server's output and find
        // the ready line.
        pb.redirectErrorStream(true);
        server = pb.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Echoes each line until one starts with the ready prefix; end of stream leaves line null,
        // meaning the process ended before announcing itself.
        while ((line = out.readLine()) != null && !line.startsWith("zdw-server ready")) {
            System.out.println(line);
        }
        if (line == null) {
            fail("server replacement did not start");
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        // waitFor blocks until the destroyed process has actually ended.
        server.waitFor();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The 15 s deadline is wall-clock time: idle() runs the tasks due now on the main looper,
        // and the 20 ms sleep gives worker threads time to deliver answers between checks.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the main looper run for a while. */
    protected static void settle(long millis) throws Exception {
        // Unlike waitFor it has no condition, so it always uses the full time, idling every 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast that was later replaced
                // by another does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Calls the server replacement directly (its own services, e.g. the SMS outbox). */
    protected static JSONObject service(String query) throws Exception {
        // The query is appended unencoded after ?service=, so callers pass the service name and
        // any &key=value pairs themselves; only the answer's data object is returned.
        HttpURLConnection c = (HttpURLConnection) new URL(API + "?service=" + query).openConnection();
        // The \\A delimiter makes next() return the whole body as a single token.
        Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new JSONObject(s.next()).getJSONObject("data");
    }

    /** Hands the screen's callback in the given field an answer that carries info as the server does. */
    protected static void answer(Object screen, String callbackField, Object info) throws Exception {
        // getDeclaredField looks only at the screen's own class, so the callback field must be
        // declared there; the body built below has ret 200, data.code 0 and the given info, and is
        // passed with id 0.
        Field callback = screen.getClass().getDeclaredField(callbackField);
        callback.setAccessible(true);
        ((StringCallback) callback.get(screen)).onResponse(new JSONObject().put("ret", 200)
                .put("data", new JSONObject().put("code", 0).put("info", info)).toString(), 0);
    }

    /** Logs in through the app's own request and keeps the user as the login screen does. */
    protected static UserBean login(String phone) throws Exception {
        // A one-slot array lets the anonymous callback set the answer; null means not answered
        // yet, and an error stores the empty string so the wait also ends on failure.
        final String[] answer = new String[1];
        api.ApiClient.login(phone, "123456", new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                answer[0] = response;
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                answer[0] = "";
            }
        });
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // ResponseParser turns the body into the info JSON, which Gson maps onto UserBean before
        // it is saved.
        UserBean user = new Gson().fromJson(api.ResponseParser.parse(answer[0]), UserBean.class);
        AppContext.getInstance().saveUser(user);
        return user;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // fully on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked to start. */
    protected static Activity next(Activity from) {
        // Starts made through the activity are looked at first, then those made through the
        // application context.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            fail("nothing was started from " + from.getClass().getSimpleName());
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Finds the view showing the given text under root (a button with no id, a list row...). */
    protected static View withText(View root, String text) {
        // Depth first: the root is checked before its children and the first match in child order
        // wins; null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks and lets the main looper run (the injected click listeners ignore a second click until then). */
    protected static void click(View view) {
        view.performClick();
        // idle() runs whatever the click listener posted before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lays the list out (rows need a layout pass) and gives the row view at the position. */
    protected static View row(RecyclerView list, int position) {
        layOut(list);
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, so a
        // row outside the 480x800 area must be scrolled into view first, as the tests do with
        // scrollToPosition.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void layOut(RecyclerView list) {
        // Exact 480 by 800 pixel specs give the list a size; without measure and layout it has no
        // row children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Waits until the screen's list with the given id holds that many rows. */
    protected static RecyclerView waitForRows(final Activity screen, final int id, final int count) throws Exception {
        waitFor(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) screen.findViewById(id);
                // The count must be equal, not just reached, so a list holding more rows keeps the
                // wait going until it times out.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
        return (RecyclerView) screen.findViewById(id);
    }

    /** Logs another device's user in; the app's saved user stays as it is. */
    protected static UserBean account(String phone) throws Exception {
        // Takes the login answer straight from the service, always with the password 123456, so
        // AppContext's saved user is left untouched.
        return new Gson().fromJson(service("User.login&phone=" + phone + "&password=123456")
                .getJSONObject("info").toString(), UserBean.class);
    }

    /** Another device's chat socket: the app's LiveChatSocket on the given connection (the app keeps one). */
    protected static LiveChatSocket device(Recorder recorder, int room, Socket connection) throws Exception {
        // The constructor gets the recorder, the application and the room; the private socket
        // field is then replaced by reflection with the given connection, so this instance talks
        // over that connection.
        LiveChatSocket chat = new LiveChatSocket(recorder, RuntimeEnvironment.getApplication(), room);
        Field socket = LiveChatSocket.class.getDeclaredField("socket");
        socket.setAccessible(true);
        socket.set(chat, connection);
        return chat;
    }

    /** Keeps the answer of an api.ApiClient request; await() gives its data.info (null when refused). */
    protected static class Answer extends StringCallback {
        /**
         * volatile because onResponse and onError run on another thread while await() polls on the
         * test thread; null means no answer yet and the empty string marks an error.
         */
        private volatile String body;

        @Override
        public void onResponse(String response, int id) {
            body = response;
        }

        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {
            body = "";
        }

        public String await() throws Exception {
            waitFor("answer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return body != null;
                }
            });
            return api.ResponseParser.parse(body);
        }
    }

    /** Keeps each callback of a chat socket as a line, e.g. "chat 2 _ 大川:你好" or "enter 1001". */
    protected static class Recorder implements ChatCallback {
        /**
         * A synchronized list because callbacks come from the socket's threads; count() also holds
         * its lock while iterating, as the synchronized wrapper requires.
         */
        private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

        private static String text(ChatBean chat) {
            // The empty-string concatenation joins nick and message with nothing between them.
            return chat.getUserNick() + "" + chat.getSendChatMsg();
        }

        public int count(String start) {
            int n = 0;
            synchronized (lines) {
                for (String line : lines) {
                    // Matching is by prefix, so "enter 1001" also counts a line such as "enter
                    // 10011".
                    n += line.startsWith(start) ? 1 : 0;
                }
            }
            return n;
        }

        /** Waits for the n-th line that starts so. */
        public void await(final String start, final int n) throws Exception {
            waitFor(start, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // At least n, so further lines with the same start do not break the wait.
                    return count(start) >= n;
                }
            });
        }

        public void await(String start) throws Exception {
            await(start, 1);
        }

        public void onRoomClosed(int code) { lines.add("closed " + code); }
        public void onGift(SendGiftBean gift, ChatBean chat) { lines.add("gift " + text(chat)); }
        public void onSetAdmin(JSONObject json, ChatBean chat) { lines.add("admin " + json.optInt("touid") + " " + text(chat)); }
        public void onShutUp(ChatBean chat, JSONObject json) { lines.add("shutup " + json.optInt("touid") + " " + text(chat)); }
        public void onLike() { lines.add("like"); }
        public void onMessage(String message) { lines.add("message " + message); }
        public void onConnectError() { lines.add("error"); }
        public void onUserListUpdated(List<UserBean> users, String votes) { lines.add("fans " + users.size() + " " + votes); }
        public void onUserEnter(UserBean user, boolean isEnter) { lines.add((isEnter ? "enter " : "leave ") + user.getId()); }
        public void onLotteryWin(String winner, String goods, ChatBean chat) { lines.add("win " + text(chat)); }
        public void onFullBuy(String winner, String goods, ChatBean chat) { lines.add("buyall " + text(chat)); }
        public void onStatusChanged(boolean ok) { lines.add("status " + ok); }
        /**
         * Type 1 records only the content; other types record nick plus message.
         */
        public void onChatMessage(int type, ChatBean chat) { lines.add("chat " + type + " " + (type == 1 ? chat.getContent() : text(chat))); }
        public void onGoodsProgress(String sellNum, String totalNum) { lines.add("progress " + sellNum + "/" + totalNum); }
        public void onRankingUpdated(JSONArray ranking) { lines.add("ranking " + ranking.length()); }
        public void onLotteryStart(String periods, String lotteryTime, String now) { lines.add("lottery " + periods + " " + lotteryTime + " " + now); }
    }
}

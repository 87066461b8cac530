/*
 * Acts as the app-wide singleton, set in onCreate, which also starts crash reporting and registers
 * the activity tracker. It keeps the logged-in user in memory, saving it to preferences as JSON
 * and reading it back lazily on first load, and it holds the single chat socket. The static
 * helpers log and show toasts from any thread, posting to the main looper when needed.
 */
package com.lorlania.zdw;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorlania.zdw.bean.UserBean;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import util.PrefsUtil;

/**
 * 应用入口：保存登录用户、提示、日志和聊天连接
 */
public class AppContext extends Application {

    private static final String BUGLY_APP_ID = "zdw";

    private static AppContext instance;

    /** 用户所在城市，随每条聊天消息发送 */
    public static String city = "";

    private Socket socket;

    /** 登录用户只读取一次，各处共用同一个对象 */
    private UserBean user;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getInstance and the static helpers can reach the
        // application context.
        instance = this;
        CrashReport.initCrashReport(this, BUGLY_APP_ID, false);
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
    }

    public static AppContext getInstance() {
        return instance;
    }

    public void saveUser(UserBean user) {
        this.user = user;
        // The in-memory copy is replaced first, so loadUser returns this object. The full user is
        // stored as JSON, and the nickname and avatar are also stored under keys of their own.
        PrefsUtil.put(this, "user", new Gson().toJson(user));
        PrefsUtil.put(this, "userName", user.getUser_nicename());
        PrefsUtil.put(this, "avatar", user.getAvatar());
    }

    public UserBean loadUser() {
        // Preferences are read only while no user is cached. A stored string equal to "" leaves
        // user null, so getUserId gives 0 and getToken gives null.
        if (user == null) {
            String json = PrefsUtil.getString(this, "user");
            if (!json.equals("")) {
                user = new Gson().fromJson(json, UserBean.class);
            }
        }
        return user;
    }

    public int getUserId() {
        UserBean user = loadUser();
        return user == null ? 0 : user.getId();
    }

    public String getToken() {
        UserBean user = loadUser();
        return user == null ? null : user.getToken();
    }

    /**
     * 聊天服务器只用一个连接，断开后再次 connect() 会重新连接
     */
    public synchronized Socket getSocketClient() throws URISyntaxException {
        // Created once and reused. The method is synchronized so two threads cannot each create a
        // socket.
        if (socket == null) {
            socket = IO.socket(getString(R.string.chat_url));
        }
        return socket;
    }

    public static void logDebug(String tag, String msg) {
        // String.valueOf turns a null msg into "null", so Log.d always gets text.
        Log.d(tag, String.valueOf(msg));
    }

    public static void showToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(String msg) {
        showToast(instance, msg);
    }

    public static void showToast(int resId) {
        showToast(instance, instance.getString(resId));
    }
}

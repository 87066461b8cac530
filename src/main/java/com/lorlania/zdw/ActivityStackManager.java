/*
 * Tracks every activity from creation to destruction through the application lifecycle callbacks,
 * which AppContext.onCreate registers, and can finish them all at once. The list is guarded by its
 * own lock because finishAll may be called from any thread. finishAll copies the list under the
 * lock, then finishes each activity on the main thread, posting there first when called from
 * another thread.
 */
package com.lorlania.zdw;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，用于一次关闭全部界面
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStackManager instance = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    /**
     * 关闭当前打开的全部界面，可在子线程调用
     */
    public void finishAll() {
        final List<Activity> opened;
        synchronized (activities) {
            // The snapshot means the loop never iterates the live list while onActivityDestroyed
            // removes entries from it as activities finish.
            opened = new ArrayList<Activity>(activities);
        }
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                for (Activity activity : opened) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finish.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finish);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

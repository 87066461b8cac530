/*
 * Runnable that posts itself to a main-looper Handler: the constructor schedules the first run,
 * each run executes the task and then posts itself again, and cancel removes the pending post.
 */
package task;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程立即执行任务，之后按固定间隔重复，直到 cancel()
 */
public class PollingTask implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final long periodMillis;

    public PollingTask(Runnable task, long periodMillis) {
        this.task = task;
        this.periodMillis = periodMillis;
        handler.post(this);
    }

    @Override
    public void run() {
        task.run();
        // Rescheduled after the task returns, so a 200 ms task with a 1000 ms period starts runs
        // about 1200 ms apart.
        handler.postDelayed(this, periodMillis);
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }
}

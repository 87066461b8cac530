/*
 * Builds a PollingTask around the given runnable with a fixed 10000 ms period.
 */
package util;

import task.PollingTask;

public class TaskScheduler {

    private static final long PERIOD_MILLIS = 10000;

    /**
     * 立即执行一次，之后每 10 秒在主线程执行，直到 cancel()
     */
    public static PollingTask schedule(Runnable task) {
        return new PollingTask(task, PERIOD_MILLIS);
    }
}

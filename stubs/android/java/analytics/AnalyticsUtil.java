// Stand-in for the analytics service SDK: nothing is sent anywhere; each call is only logged.
package analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsUtil {

    private static final String TAG = "AnalyticsUtil";

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId " + userId);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }
}

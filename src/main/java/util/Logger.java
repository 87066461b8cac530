/*
 * Writes debug logs under one tag; String.valueOf turns a null message into the text null.
 */
package util;

import android.util.Log;

public class Logger {

    private static final String TAG = "zdw";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

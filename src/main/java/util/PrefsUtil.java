/*
 * Writes and reads one private preferences file through the application context, picking the typed
 * setter from the value's runtime class.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    private static final String PREFS_NAME = "zdw_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Strings and any other type, such as Double, are stored as toString text; null stores
            // a null string, which removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply commits in memory at once and writes to disk in the background.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        // Missing keys give the empty string; a key stored as a number or boolean by put makes
        // getString throw ClassCastException.
        return prefs(context).getString(key, "");
    }
}

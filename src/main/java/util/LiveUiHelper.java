/*
 * Sets the keep-screen-on window flag; nothing in this class clears it.
 */
package util;

import android.app.Activity;
import android.view.WindowManager;

public class LiveUiHelper {

    /**
     * 开播前：直播期间保持屏幕常亮
     */
    public static void onStartLive(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}

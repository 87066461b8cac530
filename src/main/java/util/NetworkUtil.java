/*
 * Connectivity check and dp conversion, both through the application instance from AppContext, so
 * no caller context is needed.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import com.lorlania.zdw.AppContext;

public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, null is returned, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public static float dpToPx(float dp) {
        // Returns an unrounded float: 8 dp at density 3 is 24.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppContext.getInstance().getResources().getDisplayMetrics());
    }
}

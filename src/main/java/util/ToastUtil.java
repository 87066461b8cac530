/*
 * Static helpers that pass a toast to AppContext, load a URL into an ImageView through Glide, and
 * convert dp to pixels.
 */
package util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorlania.zdw.AppContext;

public class ToastUtil {

    /**
     * 显示提示，子线程调用时转到主线程显示
     */
    public static void show(Context context, String msg) {
        AppContext.showToast(context, msg);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 instead of a truncated 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Holds one eagerly created instance whose onLoginSuccess finishes the activities tracked by
 * ActivityStackManager and then starts MainActivity from the given activity, running both steps on
 * the main thread whichever thread calls it.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorlania.zdw.ActivityStackManager;
import com.lorlania.zdw.ui.MainActivity;

public class UserManager {

    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * 登录成功（用户已保存）：关闭登录相关界面，打开主界面。可在子线程调用
     */
    public void onLoginSuccess(final Activity activity) {
        Runnable open = new Runnable() {
            @Override
            public void run() {
                ActivityStackManager.getInstance().finishAll();
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
        };
        // On the main looper the runnable runs inline, so the switch has happened when the method
        // returns; from a worker thread the same runnable is posted and runs after this method has
        // returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            open.run();
        } else {
            new Handler(Looper.getMainLooper()).post(open);
        }
    }
}

// Stand-in for the share service SDK's Platform: no share service is reachable, so every share
// reports through the listener, on the main thread, that it did not happen.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(String text, final PlatformActionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(Platform.this, ACTION_SHARE,
                        new IllegalStateException("分享服务不可用: " + name));
            }
        });
    }
}

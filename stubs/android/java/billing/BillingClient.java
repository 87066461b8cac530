// Stand-in for the payment service: no payment is made; every payment answers unpaid.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    public interface PayListener {
        void onResult(boolean paid);
    }

    /**
     * Answers on the main thread.
     */
    public static void pay(Activity activity, int amount, final PayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(false);
            }
        });
    }
}

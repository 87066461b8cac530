/*
 * Static helpers that start screens with the extras each target reads, so key names must match on
 * both sides. openWebPage builds the "URL_INFO" bundle that WebViewActivity unpacks. showRecharge
 * flattens its bundle into top-level extras so that RechargeActivity can read "diamonds" directly.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorlania.zdw.ui.ContributionListActivity;
import com.lorlania.zdw.ui.PhoneFindPassActivity;
import com.lorlania.zdw.ui.PhoneRegActivity;
import com.lorlania.zdw.ui.ReadyStartLiveActivity;
import com.lorlania.zdw.ui.RechargeActivity;
import com.lorlania.zdw.ui.VideoPlayerActivity;
import com.lorlania.zdw.ui.WebViewActivity;

public class Navigator {

    /**
     * 进入直播间，bundle 中 "USER_INFO" 为主播 UserBean
     */
    public static void openRoom(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        // The whole bundle is nested as one extra, unlike showRecharge, so the target must read it
        // with getBundleExtra.
        intent.putExtra("USER_INFO", bundle);
        activity.startActivity(intent);
    }

    public static void openWebPage(Activity activity, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL_INFO", bundle);
        activity.startActivity(intent);
    }

    public static void openTopic(Activity activity, String name) {
        Intent intent = new Intent(activity, ReadyStartLiveActivity.class);
        // goods_id is passed as the string "0", not as a number.
        intent.putExtra("goods_id", "0");
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    public static void showRecharge(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openContributionList(Context context, int uid) {
        Intent intent = new Intent(context, ContributionListActivity.class);
        // uid goes in as an int extra, so the receiver must read it as an int.
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    public static void openRegister(Activity activity) {
        activity.startActivity(new Intent(activity, PhoneRegActivity.class));
    }

    public static void openFindPassword(Activity activity) {
        activity.startActivity(new Intent(activity, PhoneFindPassActivity.class));
    }
}

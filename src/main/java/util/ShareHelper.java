/*
 * Shows a bottom popup of five share entries and shares the user's nickname, followed by 正在直播, to
 * the chosen platform. The static sharePopup field tracks the open popup: showSharePopup sets it,
 * and its dismiss listener clears it. share(activity, viewId, user) dismisses it before mapping
 * the clicked view id to a share type. That type is the index that lines up SHARE_VIEW_IDS with
 * PLATFORMS, and results come back as toasts.
 */
package util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorlania.zdw.R;
import com.lorlania.zdw.bean.UserBean;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class ShareHelper {

    // 分享类型 0..4 对应的平台
    private static final String[] PLATFORMS = {"SinaWeibo", "Wechat", "WechatMoments", "QQ", "QZone"};

    // 分享弹窗中五个入口的 id，顺序与分享类型一致
    private static final int[] SHARE_VIEW_IDS = {R.id.iv_live_share_weibo, R.id.iv_live_share_wechat,
            R.id.iv_live_share_timeline, R.id.iv_live_share_qq, R.id.iv_live_share_qqzone};

    private static PopupWindow sharePopup;

    public static void share(Activity activity, int type, UserBean user, PlatformActionListener listener) {
        // type must be 0 to 4 because it indexes PLATFORMS directly.
        new Platform(PLATFORMS[type]).share(user.getUser_nicename() + "正在直播", listener);
    }

    public static void share(final Activity activity, int viewId, UserBean user) {
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        // Example: the timeline entry is index 2, so type 2 shares to the third PLATFORMS entry.
        // An id not in the table shares nothing, though the popup was already closed.
        for (int type = 0; type < SHARE_VIEW_IDS.length; type++) {
            if (SHARE_VIEW_IDS[type] == viewId) {
                share(activity, type, user, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        ToastUtil.show(activity, "分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {
                        ToastUtil.show(activity, "分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        ToastUtil.show(activity, "取消分享");
                    }
                });
                return;
            }
        }
    }

    /**
     * 在屏幕底部弹出分享入口，点击入口调用界面的 share(View)
     */
    public static void showSharePopup(Activity activity, View anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_view_share, null);
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Colour 0 gives a transparent background, which lets outside touches close the popup.
        sharePopup.setBackgroundDrawable(new ColorDrawable(0));
        sharePopup.setOutsideTouchable(true);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sharePopup = null;
            }
        });
        sharePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}

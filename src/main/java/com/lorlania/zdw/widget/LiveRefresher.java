/*
 * PopupWindow subclass whose 200 by 240 dp size is turned into pixels by truncating dp times
 * density. The fourth constructor argument makes the popup focusable.
 */
package com.lorlania.zdw.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗辅助类：把内容View放进 200dp x 240dp 的弹窗，点外部关闭
 */
public class LiveRefresher extends PopupWindow {

    public LiveRefresher(View contentView) {
        super(contentView, (int) (200 * contentView.getResources().getDisplayMetrics().density),
                (int) (240 * contentView.getResources().getDisplayMetrics().density), true);
        // A background is set so that outside touches can dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    // 显示在锚点View下方，x、y 为偏移
    public void showAt(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }
}

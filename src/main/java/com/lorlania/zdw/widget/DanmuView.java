/*
 * Each addDanmu call creates a white single-line TextView and picks one of three row offsets from
 * the current child count. It then animates the view linearly from the right edge to the left over
 * SCROLL_TIME and removes it when the animation ends.
 */
package com.lorlania.zdw.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 弹幕控件：每条弹幕从右向左滚过一次后移除。hide() 之后不再显示弹幕，直到 show()。
 */
public class DanmuView extends FrameLayout {

    /**
     * Time one barrage takes to cross the view, in milliseconds.
     */
    public static final int SCROLL_TIME = 6000;

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        // Removing the views also drops barrages still in flight, not just hides them.
        removeAllViews();
    }

    public void addDanmu(String text) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        final TextView danmu = new TextView(getContext());
        danmu.setText(text);
        danmu.setTextColor(Color.WHITE);
        danmu.setSingleLine(true);
        // Three rows, taken in turn, so barrages that arrive together do not overlap.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The row comes from the child count before adding. With a 300 px tall view, count 3 gives
        // offset 0, count 4 gives 100 and count 5 gives 200.
        lp.topMargin = getChildCount() % 3 * getHeight() / 3;
        addView(danmu, lp);

        // Before the first layout the width is 0, so the screen width is used as the travel
        // distance.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        danmu.setTranslationX(width);
        // Moves from plus width to minus width, so it covers twice the width at a constant speed
        // over 6000 ms.
        danmu.animate().translationX(-width).setDuration(SCROLL_TIME)
                .setInterpolator(new LinearInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(danmu);
            }
        }).start();
    }
}

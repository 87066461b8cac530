/*
 * Shows four full-screen guide images in a ViewPager. Once the user scrolls onto the last page, it
 * waits one second, stores IS_FIRST_USE as false, opens LiveLoginSelectActivity and finishes.
 * onCreate must call initView before initData, because initData fills the list and uses the pager
 * and adapter that initView creates.
 */
package com.lorlania.zdw.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import util.PrefsUtil;

import com.lorlania.zdw.R;
import com.lorlania.zdw.adapter.GuidePagerAdapter;

import java.util.ArrayList;

/**
 * 启动页面
 *
 */
public class SplashActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * The array order is the page order, and its length sets both the page count and the index
     * that counts as the last page.
     */
    private static final int[] guideImages = new int[]{

            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3,
            R.drawable.guide4
    };

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private ArrayList<View> pageViews;
    private ImageView[] dotViews;
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();
        initData();
    }

    private void initView() {
        pageViews = new ArrayList<View>();
        viewPager = findViewById(R.id.vp_splash);
        // The adapter is built over pageViews while it is still empty. initData adds the images
        // before it calls setAdapter.
        pagerAdapter = new GuidePagerAdapter(pageViews);
    }

    private void initData() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < guideImages.length; i++) {
            ImageView img = new ImageView(SplashActivity.this);
            img.setLayoutParams(layoutParams);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageResource(guideImages[i]);
            pageViews.add(img);

        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // onPageScrolled posts through this handler, so it must exist before the user can scroll.
        handler = new Handler();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.i("1", String.valueOf(state));
    }

    @Override
    public void onPageScrolled(int position, final float positionOffset, int positionOffsetPixels) {
        // On the last guide page, open the login screen once after a short delay
        if (position == guideImages.length - 1&&navigated==0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PrefsUtil.put(getApplicationContext(), "IS_FIRST_USE", false);
                    Intent intent = new Intent(SplashActivity.this, LiveLoginSelectActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
            navigated++;
        }

    }

    @Override
    public void onPageSelected(int page) {
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer page index. scrollToPage ignores indexes outside 0 to 3.
        int index = (Integer) v.getTag();

        scrollToPage(index);
    }

    private void scrollToPage(int index) {

        if (index >= 0 && index < guideImages.length) {
            viewPager.setCurrentItem(index);
        }
    }

    private Handler handler;
    /**
     * Counts posted navigations. Only its zero value lets a new one be posted.
     */
    private int navigated=0;

}

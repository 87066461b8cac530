/*
 * Extends the plain Activity rather than the toolbar base, so none of the base's ActionBar setup
 * or progress helpers apply. Its only behavior is finishing when the guide image is tapped.
 */
package com.lorlania.zdw.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorlania.zdw.R;

/**
 * 引导图页面, 点击关闭
 */
public class GuideOneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_one);
        findViewById(R.id.iv_guide_one).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Entry screen offering phone login or phone registration. initView makes this activity the click
 * handler for both buttons, and onClick opens the matching screen with a plain Intent. With the
 * base defaults the toolbar stays visible without an up arrow.
 */
package com.lorlania.zdw.ui;

import android.content.Intent;
import android.view.View;

import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;

/**
 * 登录方式选择页面
 */
public class LiveLoginSelectActivity extends ToolBarBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_login_select;
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_phone_login).setOnClickListener(this);
        findViewById(R.id.btn_phone_reg).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.btn_phone_login:
                startActivity(new Intent(this, PhoneLoginActivity.class));
                break;
            case R.id.btn_phone_reg:
                startActivity(new Intent(this, PhoneRegActivity.class));
                break;
        }
    }
}

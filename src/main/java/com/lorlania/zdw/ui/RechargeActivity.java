/*
 * Recharge screen: it shows the balance passed in the "diamonds" extra and starts a payment of 6
 * or 30 through BillingClient.pay. The outcome is reported in a toast from the listener callback.
 */
package com.lorlania.zdw.ui;

import android.view.View;
import android.widget.TextView;

import billing.BillingClient;

import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;

/**
 * 充值页面
 */
public class RechargeActivity extends ToolBarBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_recharge_6).setOnClickListener(this);
        findViewById(R.id.btn_recharge_30).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Navigator.showRecharge copies its bundle into the top-level extras, so "diamonds" must
        // be a string there; if it is absent, the concatenation below shows it as null.
        setToolbarTitle("充值");
        ((TextView) findViewById(R.id.tv_recharge_diamonds)).setText("余额:" + getIntent().getStringExtra("diamonds"));
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the 30 button falls through to the amount 6.
        int amount = v.getId() == R.id.btn_recharge_30 ? 30 : 6;
        BillingClient.pay(this, amount, new BillingClient.PayListener() {

            @Override
            public void onResult(boolean paid) {
                showToast(paid ? "支付成功" : "支付未完成");
            }
        });
    }
}

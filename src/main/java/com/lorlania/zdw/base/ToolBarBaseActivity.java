/*
 * Base for screens that use the system ActionBar as their title bar. onCreate sets the subclass
 * layout, injects annotated views and configures the ActionBar from two overridable switches. Only
 * then does it call initView followed by initData, so data loading can rely on views already being
 * set up. Pressing the home item finishes the screen. A single ProgressDialog is created on first
 * use, reused by showProgress, and dismissed by hideProgress or onDestroy.
 */
package com.lorlania.zdw.base;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * 带标题栏的页面基类: 标题栏用系统的 ActionBar
 */
public abstract class ToolBarBaseActivity extends FragmentActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Injection must follow setContentView, because it binds fields to views that exist only
        // after the layout is inflated.
        ButterKnife.inject(this);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Hiding takes precedence, so when the toolbar is disabled the back switch is ignored.
            // With the defaults (true, false) the bar is shown without an up arrow.
            if (!isToolbarEnabled()) {
                actionBar.hide();
            } else if (isBackEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        initView();
        initData();
    }

    protected abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow turned on by isBackEnabled. Every other item falls
        // through to the framework.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void showProgress(int resId) {
        // The dialog is created once and kept, so later calls only swap the message and show the
        // same instance again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.show();
    }

    /**
     * 可在子线程调用
     */
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 全屏并保持屏幕常亮
     */
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}

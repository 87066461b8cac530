/*
 * Web page screen that reads the "URL_INFO" bundle built by Navigator.openWebPage. It titles the
 * toolbar with its "title" and loads its "url" with JavaScript on.
 */
package com.lorlania.zdw.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlania.zdw.R;
import com.lorlania.zdw.base.ToolBarBaseActivity;

/**
 * 网页页面, Bundle "URL_INFO": url, title
 */
public class WebViewActivity extends ToolBarBaseActivity {

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.wv_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("URL_INFO");
        setToolbarTitle(bundle.getString("title"));
        mWebView.loadUrl(bundle.getString("url"));
        // OK is set as soon as loading starts, whatever the page then does.
        setResult(RESULT_OK);
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Shows the introduction page, loaded from the server base address, in a WebView that initView
 * builds on the application context and onDestroy destroys.
 */
package com.lanlavo.activity;

import android.webkit.WebView;

import com.lanlavo.retrofit.RetrofitUtil;

public class IntroductActivity extends TempletActivity {
    private WebView webView;

    @Override
    public void initView() {
        super.initView();
        setTitle("公司介绍");
        webView=new WebView(getApplicationContext());
        webView.loadUrl(RetrofitUtil.baseUrl() + "tzg/introduce.html");
        setView(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }
}

package com.lanlavo.activity;

import android.webkit.WebView;

public class IntroductActivity extends TempletActivity {
    private WebView webView;

    @Override
    public void initView() {
        super.initView();
        setTitle("公司介绍");
        // The application context keeps the view from referencing this activity. onDestroy
        // releases it.
        webView=new WebView(getApplicationContext());
        webView.loadUrl("http://203.0.113.10/tzg/introduce.html");
        setView(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }
}

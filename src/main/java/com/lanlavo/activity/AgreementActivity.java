package com.lanlavo.activity;

import android.webkit.WebView;

public class AgreementActivity extends TempletActivity {
    private WebView webView;


    @Override
    public void initView() {
        super.initView();
        setTitle("用户须知");
        // Built on the application context so the view holds no reference to this activity.
        webView=new WebView(getApplicationContext());

        webView.loadUrl("http://203.0.113.10/tzg/agreement.html");
        setView(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }
}

/*
 * Shows an HTML page fetched from the server base address inside a WebView that initView creates,
 * and onDestroy tears that WebView down again.
 */
package com.lanlavo.activity;

import android.webkit.WebView;

import com.lanlavo.retrofit.RetrofitUtil;

public class AgreementActivity extends TempletActivity {
    private WebView webView;


    @Override
    public void initView() {
        super.initView();
        setTitle("用户须知");
        // The WebView is built on the application context rather than the activity, so it holds no
        // reference to this activity.
        webView=new WebView(getApplicationContext());

        webView.loadUrl(RetrofitUtil.baseUrl() + "tzg/agreement.html");
        setView(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }
}

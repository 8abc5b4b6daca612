/*
 * Displays a service agreement page by loading a fixed web address into a WebView. JavaScript and
 * zoom are enabled and the text size is set to normal before loading.
 */
package com.norrono.laizhuan.activites;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norrono.laizhuan.R;
import com.norrono.library.activities.BaseActivity;

public class ServiceProtocolActivity extends BaseActivity {

    private WebView serviceProtocolWebView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_protocol);
        serviceProtocolWebView = (WebView) findViewById(R.id.service_protocol_content);
    }

    @Override
    protected void initData() {
        super.initData();
        WebSettings webSettings = serviceProtocolWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // The page is fetched again each time this screen is created, because no local copy is
        // kept.
        serviceProtocolWebView.loadUrl("http://share.service-host.example/laizhuan/help/service");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

/*
 * Shows a fixed remote web page in a WebView under a titled menu bar, reusing the about-us layout;
 * all setup happens in initData and the lifecycle overrides only call through.
 */
package com.norrono.laizhuan.activites;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norrono.laizhuan.R;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.widget.TitleMenuView;

public class WeixinDownloadActivity extends BaseActivity {
    private TitleMenuView mMenuView;
    private WebView mWebView;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
        mMenuView= (TitleMenuView) findViewById(R.id.id_menuView);
        mWebView= (WebView) findViewById(R.id.about_us_content);
        mBarLayout= (FrameLayout) findViewById(R.id.id_barLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        // The load is started before JavaScript, zoom and text size are set on the lines below.
        mWebView.loadUrl("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=m.baidu.com&lang=zh_CN&check=false&t=w_down");
        mMenuView.getTitleName().setText(R.string.weixinDownload);
        // These settings belong to this WebView, so they also apply to any later page it opens.
        WebSettings webSettings=mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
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

/*
 * Shows one of two help pages in a WebView, chosen by the integer "TYPE" extra of the starting
 * intent. BaseActivity's onCreate runs initView before initData, so the views found here already
 * exist when initData configures the WebView, sets the title and loads the page.
 */
package com.norrono.laizhuan.activites;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norrono.laizhuan.R;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.widget.TitleMenuView;

/**
 * Service protocol (TYPE 1) or about us (TYPE 0) page in a WebView; SettingActivity starts it.
 */
public class AboutUsActivity extends BaseActivity {
    private TitleMenuView mMenuView;
    private WebView mWebView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
        mMenuView = (TitleMenuView) findViewById(R.id.id_menuView);
        mWebView = (WebView) findViewById(R.id.about_us_content);
        // mBarLayout is a BaseActivity field; assigning it hands the base class the container it
        // uses for its loading indicator.
        mBarLayout = (FrameLayout) findViewById(R.id.id_barLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // A missing extra reads as 0, so only TYPE 1 gives the service protocol page and any other
        // value, or none, gives the about page.
        if (getIntent().getIntExtra("TYPE", 0) == 1) {
            mMenuView.getTitleName().setText(R.string.title_activity_service_protocol);
            mWebView.loadUrl("http://share.service-host.example/laizhuan/help/service");
        } else {
            mMenuView.getTitleName().setText(R.string.title_activity_about_us);
            mWebView.loadUrl("http://share.service-host.example/laizhuan/help/about");
        }
    }
}

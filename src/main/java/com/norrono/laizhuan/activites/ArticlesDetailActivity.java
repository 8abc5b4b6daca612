/*
 * Shows a web article in a WebView and lets the user share it. The page URL, page id and share
 * fields all come from intent extras read in initData, and the progress bar shown before loading
 * is dismissed when the page finishes. The share button and the title bar's right button both lead
 * into onClick. If a login token is stored, a "news.share" request is sent for the page id behind
 * a round dialog, and on success the share sheet opens. Without a token, a login dialog is opened
 * carrying the share fields. initData uses the views found in initView, so it relies on initView
 * having run first.
 */
package com.norrono.laizhuan.activites;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.Tool;
import com.norrono.laizhuan.util.UMengLogin;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.PostShare;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.TitleMenuView;

/**
 * 活动：文章详情
 */
public class ArticlesDetailActivity extends BaseActivity {
	// web view
	private WebView mWebView;
	// 分享内容
	private String mShareContent;
	// 分享图片路径
	private String mShareImage;
	// 分享连接
	private String mShareUrl;
	// 分享标题
	private String mShareTitle;
	// 自定义标题
	private TitleMenuView mMenuView;
	// 是否dismiss
	private boolean mIsDismiss;
	// 分享
	private Button mShareBtn;

	/**
	 * Sent as page_id in the "news.share" request, so the server knows which article was shared.
	 */
	private String pageId;

	/**
	 * Address loaded into the WebView, read from the "READURL" extra.
	 */
	private String webUrl;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.artivles_detail_view);
		mMenuView = (TitleMenuView) findViewById(R.id.id_menuView);
		// Relabelled as a share button; initEvent gives it the same click path as mShareBtn.
		mMenuView.getRightBtn().setText(R.string.share);
		mWebView = (WebView) findViewById(R.id.id_webContent);
		mShareBtn = (Button) findViewById(R.id.id_shareBtn);
		// mBarLayout is inherited from BaseActivity and must be set here, because initData builds
		// the progress bar inside it.
		mBarLayout = (FrameLayout) findViewById(R.id.id_barLayout);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		pageId = intent.getStringExtra("PAGEID");
		webUrl = intent.getStringExtra("READURL");
		mShareUrl = intent.getStringExtra("SHAREURL");
		mShareImage = intent.getStringExtra("SHAREIMAGEUEL");
		mShareTitle = intent.getStringExtra("SHARETITLE");
		mShareContent = intent.getStringExtra("SHARECONTENT");
		mIsDismiss = true;
		// 进度条
		mBar = new JWProgressbar(this, mBarLayout);
		if (mBar != null) {
			mBar.show();
		}
		mWebView.loadUrl(webUrl);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				// Loading the URL into the same view and returning true keeps followed links
				// inside this WebView instead of handing them to a browser.
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mBar != null) {
					// Runs at the end of each page load, including pages reached through links, so
					// the bar is dismissed again after every navigation.
					mBar.dismiss();
				}
			}
		});

		WebSettings webSettings = mWebView.getSettings();
		// 允许JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置是否支持缩放
		webSettings.setSupportZoom(true);
		// 字体大小
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Both buttons route to this activity's onClick, where the two ids share one case.
		mShareBtn.setOnClickListener(this);
		mMenuView.getRightBtn().setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_shareBtn:
		case R.id.id_rightBtn:
			// An empty token means the user is not logged in, and the else branch opens the login
			// dialog instead of sharing.
			String token = SharePreUtil.getString(ArticlesDetailActivity.this,
					"LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY");
			final String nickname = SharePreUtil.getString(
					ArticlesDetailActivity.this, "NICKNAME_TAG",
					"NICKNAME_KEY");
			// 登录了做分享，没有登录去登陆
			if (!TextUtils.isEmpty(token)) {
				// 参数
				HttpParamsEntity shareEntity = new HttpParamsEntity();
				shareEntity.setApi("news.share");
				shareEntity.setToken(token);
				shareEntity.setPage_id(pageId);
				// The dialog is captured by both callbacks below so that whichever one fires can
				// dismiss it.
				final Dialog dialog = Tool
						.showRoundProcessDialog(ArticlesDetailActivity.this);
				if (dialog != null) {
					dialog.show();
				}
				HttpRequest.requestHttpParams(shareEntity,
						new HttpRequestCallback() {

							@Override
							public void onRequestSuccess(String value) {
								// The activity may be finishing by the time the reply arrives;
								// the dialog is dismissed anyway, and the share sheet is skipped.
								if (dialog != null) {
									dialog.dismiss();
								}
								// 分享
								if (!isFinishing()) new PostShare(ArticlesDetailActivity.this,
										mShareImage, mShareUrl, nickname,
										mShareTitle, mShareContent, null)
										.postShare();
							}

							@Override
							public void onRequestFail(String value, int errorId) {
								if (dialog != null) {
									dialog.dismiss();
								}
								// The server's failure text is shown through the application
								// context, which stays valid even if this activity has finished.
								Util.showTextToast(getApplicationContext(),
										value);
							}
						});

			} else {
				// The share URL, content, title and image are handed to the login helper so the
				// share can carry them after login.
				UMengLogin login = new UMengLogin(
						ArticlesDetailActivity.this, null, true, mShareUrl);
				login.loginDialog();
				login.setmShareContent(mShareContent);
				login.setmShareTitle(mShareTitle);
				login.setmShareImage(mShareImage);
			}
			break;
		}
	}

	@Override
	public void onRequestSuccess(String value) {
		super.onRequestSuccess(value);
	}

	@Override
	public void onRequestFail(String value, int errorId) {
		super.onRequestFail(value, errorId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Child views are removed before destroy so the WebView is detached before it is
			// released.
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

}

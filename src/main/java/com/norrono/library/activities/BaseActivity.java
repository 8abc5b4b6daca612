package com.norrono.library.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrono.library.ExitApplication;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JWProgressbar;

/**
 * Base of every screen: registers itself with ExitApplication while alive and runs initView,
 * initData and initEvent in that order in onCreate.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, HttpRequestCallback {
	/** Request parameters, ready before initData runs. */
	protected HttpParamsEntity mEntity;
	/** Loading indicator shown inside mBarLayout. */
	protected JWProgressbar mBar;
	protected FrameLayout mBarLayout;
	/** Last cached or received reply of this screen. */
	protected String mJsonString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When no ExitApplication exists, registration is skipped and the screen still opens.
		if (ExitApplication.getInstance() != null) {
			ExitApplication.getInstance().add(this);
		}
		// Created before initView so every init step can use it. There is one entity per screen,
		// and its fields carry over between requests.
		mEntity = new HttpParamsEntity();
		// The order matters: initData uses views that initView looked up, and initEvent wires
		// listeners after the data is in place.
		initView();
		initData();
		initEvent();
	}

	protected void initView() {
	}

	protected void initData() {
	}

	protected void initEvent() {
	}

	/** Shows a reply (cached or fresh) on the screen. */
	protected void serviceJsonData(String json) {
	}

	/** Colours the system status bar where the platform allows it (API 21+). */
	protected void setStatusBarColor(int color) {
		// Below API 21 this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Translucent status must be cleared and system bar backgrounds enabled, or the colour
			// set below does not show.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(color);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRequestSuccess(String json) {
		// mBar stays null on screens without a loading bar. Subclasses that call super get the bar
		// hidden on both success and failure.
		if (mBar != null) {
			mBar.dismiss();
		}
	}

	@Override
	public void onRequestFail(String error, int errorCode) {
		if (mBar != null) {
			mBar.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the stack never holds a destroyed screen.
		if (ExitApplication.getInstance() != null) {
			ExitApplication.getInstance().remove(this);
		}
		super.onDestroy();
	}
}

package com.norrono.library.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.Util;

/**
 * Base of every tab: subclasses inflate their layout in onCreateView and call initView(View),
 * initData and initEvent themselves.
 */
public class BaseFragment extends Fragment implements HttpRequestCallback {
	/** Request parameters of this tab. */
	protected HttpParamsEntity mEntity = new HttpParamsEntity();
	/** Login token read when the fragment is created. */
	protected String token;
	protected JWProgressbar mBar;
	protected FrameLayout mBarLayout;
	/** Last cached or received reply of this tab. */
	protected String mJsonString;
	/** Last value given to setUserVisibleHint. */
	protected boolean isVisibleToUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once. A login after this tab was created does not update it, so code needing the
		// current token reads it again, as SignInFragment.onClick does.
		token = Util.getToken(getActivity());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Kept so subclasses can check visibility later; the pager may call this before the tab is
		// attached.
		this.isVisibleToUser = isVisibleToUser;
	}

	protected void initView(View view) {
	}

	protected void initData() {
	}

	protected void initEvent() {
	}

	/** Shows a reply (cached or fresh) on the tab. */
	protected void serviceJsonData(String json) {
	}

	@Override
	public void onRequestSuccess(String json) {
		// Dismisses only when a subclass has set mBar.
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
}

/*
 * Collects user feedback through four fields (content, mobile, email and QQ), each with a clear
 * icon. The content field's watcher switches the commit button and a hint between an enabled and a
 * blocked state. Tapping commit checks for a login token. With a token, commitServer checks the
 * content length and sends a "setting.feedback" request. Without one, a login dialog opens, and
 * its result handler caches the returned user JSON. A successful reply shows the server message
 * and closes the screen, and a failure makes the button tappable again.
 */
package com.norrono.laizhuan.activites;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.util.Tool;
import com.norrono.laizhuan.widget.EditTextDeleteView;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.exception.JWException;
import com.norrono.library.interfaces.JWTextWatcherListener;
import com.norrono.library.util.JWTextWatcher;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.TitleMenuView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置： 我要反馈
 */
public class CustomerFeedBackActivity extends BaseActivity {
	// 反馈内容
	private EditTextDeleteView mFeedContent;
	// 手机
	private EditTextDeleteView mFeedMobile;
	// 邮箱
	private EditTextDeleteView mFeedEmail;
	// qq
	private EditTextDeleteView mFeedQQ;
	// 反馈toast
	private TextView mFeedToast;
	// 提交按钮
	private Button mCommit;
	// 标题
	private TitleMenuView mMenuView;

	/**
	 * These keys tie each ImgDeleteClick to one field. They must stay final and be set from
	 * literals, because ImgDeleteClick uses them as case labels.
	 */
	private final String TYPE_FEEDCONTENT = "feedContent";
	private final String TYPE_MOBILE = "mobile";
	private final String TYPE_EMAIL = "email";
	private final String TYPE_FEEDQQ = "feedQQ";

	/**
	 * MAXLEN and MINLEN are passed to the content watcher. MINLEN is checked again in
	 * commitServer, so content shorter than 10 characters is never sent.
	 */
	private static final int MAXLEN = 200;
	private static final int MINLEN = 10;
	/**
	 * Created on the activity's thread, so handleMessage runs there. It receives the login result
	 * from the login dialog and only caches it. Feedback is not submitted after login, so the user
	 * has to tap commit again.
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && msg.obj != null) {
				String loginJson = msg.obj.toString();
				SharePreUtil.saveString(CustomerFeedBackActivity.this,
						"USER_INFO_TAG", "USER_INFO_KEY",
						loginJson);
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_customer_feed_back);
		mMenuView = (TitleMenuView) findViewById(R.id.id_menuView);
		mFeedContent = (EditTextDeleteView) findViewById(R.id.id_feedContent);
		mFeedMobile = (EditTextDeleteView) findViewById(R.id.id_mobile);
		mFeedEmail = (EditTextDeleteView) findViewById(R.id.id_email);
		mFeedQQ = (EditTextDeleteView) findViewById(R.id.id_feedQQ);
		mFeedToast = (TextView) findViewById(R.id.id_feedToast);
		mCommit = (Button) findViewById(R.id.id_commit);
	}

	@Override
	protected void initData() {
		super.initData();
		// 查询参数
		mEntity = new HttpParamsEntity();
		mEntity.setApi("setting.feedback");
		// All clear icons start hidden because the fields start empty; the watchers show them once
		// text is entered.
		mFeedContent.getmImageView().setVisibility(View.GONE);
		mFeedMobile.getmImageView().setVisibility(View.GONE);
		mFeedEmail.getmImageView().setVisibility(View.GONE);
		mFeedQQ.getmImageView().setVisibility(View.GONE);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mCommit.setOnClickListener(this);
		// 反馈内容监控
		mFeedContent.getmEditText().addTextChangedListener(
				new JWTextWatcher(mFeedContent.getmEditText(), MAXLEN, MINLEN,
						true, new JWTextWatcherListener() {
							@Override
							public void onCallback(boolean isClear) {
								// The flag drives the button's state and hint, while the clear
								// icon below follows only whether any text is present.
								setCommitButton(isClear);
								if (mFeedContent.getmEditText().getText()
										.length() <= 0) {
									mFeedContent.getmImageView().setVisibility(
											View.GONE);
								} else {
									mFeedContent.getmImageView().setVisibility(
											View.VISIBLE);
								}
							}
						}));
		// 反馈手机号码监控
		mFeedMobile.getmEditText().addTextChangedListener(
				new JWTextWatcher(mFeedMobile.getmEditText(), 0, 0, false,
						new JWTextWatcherListener() {
							@Override
							public void onCallback(boolean isClear) {
								if (isClear) {
									mFeedMobile.getmImageView().setVisibility(
											View.VISIBLE);
								} else {
									mFeedMobile.getmImageView().setVisibility(
											View.GONE);
								}

							}
						}));
		// 邮箱监控
		mFeedEmail.getmEditText().addTextChangedListener(
				new JWTextWatcher(mFeedEmail.getmEditText(), 0, 0, false,
						new JWTextWatcherListener() {
							@Override
							public void onCallback(boolean isClear) {
								if (isClear) {
									mFeedEmail.getmImageView().setVisibility(
											View.VISIBLE);
								} else {
									mFeedEmail.getmImageView().setVisibility(
											View.GONE);
								}
							}
						}));
		// qq监控
		mFeedQQ.getmEditText()
				.addTextChangedListener(
						new JWTextWatcher(mFeedQQ.getmEditText(), 0, 0, false,
								new JWTextWatcherListener() {
									@Override
									public void onCallback(boolean isClear) {
										if (isClear) {
											mFeedQQ.getmImageView()
													.setVisibility(
															View.VISIBLE);
										} else {
											mFeedQQ.getmImageView()
													.setVisibility(View.GONE);
										}
									}
								}));

		// Each icon gets its own listener, tagged with the key of the field it clears.
		mFeedContent.getmImageView().setOnClickListener(
				new ImgDeleteClick(TYPE_FEEDCONTENT));
		mFeedMobile.getmImageView().setOnClickListener(
				new ImgDeleteClick(TYPE_MOBILE));
		mFeedEmail.getmImageView().setOnClickListener(
				new ImgDeleteClick(TYPE_EMAIL));
		mFeedQQ.getmImageView().setOnClickListener(
				new ImgDeleteClick(TYPE_FEEDQQ));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 设置提交按钮状态以及反馈 */
	private void setCommitButton(boolean isClear) {
		if (isClear) {
			mCommit.setPressed(false);
			mCommit.setClickable(true);
			mFeedToast.setVisibility(View.GONE);
		} else {
			mCommit.setPressed(true);
			mCommit.setClickable(false);
			mFeedToast.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_commit:
			try {
				// With a token the form is sent; otherwise the login dialog opens, using
				// loginHandler for its result.
				String token = Util.getToken(CustomerFeedBackActivity.this);
				if (!TextUtils.isEmpty(token)) {
					commitServer();
				} else {
					Tool.visibleLoginDialog(CustomerFeedBackActivity.this,
							loginHandler);
				}
			} catch (JWException e) {
			}

			break;
		}
	}

	/**
	 * 提交
	 * 
	 * @throws JWException
	 */
	private void commitServer() throws JWException {
		String feedBackContent = "";
		String feedMobile = "";
		String feedEmail = "";
		String feedQQ = "";
		// Each value defaults to an empty string, so the entity setters never receive null, even
		// for blank optional fields.
		if (mFeedContent != null && mFeedContent.getmEditText().getText() != null) {
			feedBackContent = mFeedContent.getmEditText().getText().toString();
		}
		if (mFeedMobile != null && mFeedMobile.getmEditText().getText() != null) {
			feedMobile = mFeedMobile.getmEditText().getText().toString();
		}
		if (mFeedEmail != null && mFeedEmail.getmEditText().getText() != null) {
			feedEmail = mFeedEmail.getmEditText().getText().toString();
		}
		if (mFeedQQ != null && mFeedQQ.getmEditText().getText() != null) {
			feedQQ = mFeedQQ.getmEditText().getText().toString();
		}
		// For example, 9 characters of content shows the hint and blocks the button instead of
		// sending.
		if (Util.getString(feedBackContent).length() < MINLEN) {
			setCommitButton(false);
		} else {
			// Clicks are blocked while the request is in flight to stop duplicate feedback; its
			// reply, or its failure, turns them back on.
			mCommit.setClickable(false);
			// The token is read again at send time, so a login completed after the screen opened
			// is used.
			mEntity.setToken(Util.getToken(this));
			mEntity.setContent(feedBackContent);
			mEntity.setMobile(feedMobile);
			mEntity.setEmail(feedEmail);
			mEntity.setQq(feedQQ);
			HttpRequest.requestHttpParams(mEntity, this);
		}
	}

	@Override
	public void onRequestSuccess(String value) {
		super.onRequestSuccess(value);
		try {
			// The button is made tappable before parsing, so a malformed reply cannot leave it
			// blocked.
			if (mCommit != null) {
				mCommit.setClickable(true);
			}
			JSONObject object = new JSONObject(value);
			// The "success" key carries the text shown to the user.
			if (object.has("success")) {
				String message = object.getString("success");
				Util.showTextToast(this, message);
			}
			// The screen closes whenever the reply parses, even without a "success" key.
			if (!isFinishing()) {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFail(String value, int errorId) {
		super.onRequestFail(value, errorId);
		// Makes the button tappable again so the user can retry after a failed send.
		mCommit.setClickable(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears the field that matches its type key, using the keys defined as fields above.
	 */
	private class ImgDeleteClick implements View.OnClickListener {

		private String mType;

		public ImgDeleteClick(String type) {
			mType = type;
		}

		@Override
		public void onClick(View v) {
			// Setting the text to empty also triggers that field's watcher, which hides its clear
			// icon.
			switch (mType) {
			// 反馈
			case TYPE_FEEDCONTENT:
				mFeedContent.getmEditText().setText("");
				break;
			case TYPE_MOBILE:
				mFeedMobile.getmEditText().setText("");
				break;
			case TYPE_EMAIL:
				mFeedEmail.getmEditText().setText("");
				break;
			case TYPE_FEEDQQ:
				mFeedQQ.getmEditText().setText("");
				break;
			}
		}

	}
}

/*
 * Edits the user's nickname. The current nickname from the "nickname" extra pre-fills the field.
 * On commit, the trimmed text is sent in a "member.upinfo" request with the login token. A reply
 * that parses as JSON closes the screen. If the reply also has a "message" key, that message is
 * shown and the new nickname replaces the one cached in shared preferences.
 */
package com.norrono.laizhuan.activites;

import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.widget.EditTextDeleteView;
import com.norrono.library.activities.BaseActivity;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.JWTextWatcherListener;
import com.norrono.library.util.JWTextWatcher;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNickNameActivity extends BaseActivity {

	private EditTextDeleteView changeNickNameEdit;
	private Button changeNickNameBtn;
	private String nickName;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_change_nick_name);
		changeNickNameEdit = (EditTextDeleteView) findViewById(R.id.changeNickNameEdittext);
		changeNickNameBtn = (Button) findViewById(R.id.changeNickNameButton);
	}

	@Override
	protected void initData() {
		super.initData();

		Intent intent = getIntent();
		nickName = intent.getStringExtra("nickname");
		if (!TextUtils.isEmpty(nickName)) {
			changeNickNameEdit.getmEditText().setText(nickName);
		}
		// mEntity is inherited and built once here. commitNickName reuses it and refreshes its
		// token and nickname on each commit.
		mEntity = new HttpParamsEntity();
		mEntity.setApi("member.upinfo");
		mEntity.setToken(Util.getToken(this));
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// 根据editext事件显示叉的图标的存在
		changeNickNameEdit.getmImageView().setOnClickListener(this);
		changeNickNameBtn.setOnClickListener(this);
		// The watcher's callback flag alone decides whether the clear icon is shown.
		changeNickNameEdit
				.getmEditText()
				.addTextChangedListener(
						new JWTextWatcher(changeNickNameEdit.getmEditText(),
								10, 1, false, new JWTextWatcherListener() {
									@Override
									public void onCallback(boolean isClear) {
										if (isClear) {
											changeNickNameEdit.getmImageView()
													.setVisibility(View.VISIBLE);
										} else {
											changeNickNameEdit.getmImageView()
													.setVisibility(View.GONE);
										}
									}
								}));
		// Places the cursor after the pre-filled nickname, so typing appends to it.
		Selection.setSelection(changeNickNameEdit.getmEditText().getText(),
				changeNickNameEdit.getmEditText().getText().length());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.changeNickNameButton:
			commitNickName();
			break;
		case R.id.id_imgView:
			// The clear icon's click, wired to this activity in initEvent, empties the field.
			changeNickNameEdit.getmEditText().setText(null);
			break;
		}
	}

	private void commitNickName() {
		// Trimming makes whitespace-only input count as empty; for example "  " becomes "" and
		// only the prompt toast is shown.
		nickName = changeNickNameEdit.getmEditText().getText().toString()
				.trim();
		if (!TextUtils.isEmpty(nickName)) {
			mEntity.setToken(Util.getToken(this));
			mEntity.setAppnick(nickName);
			// Passing this activity as callback routes the reply to onRequestSuccess or
			// onRequestFail below.
			HttpRequest.requestHttpParams(mEntity, this);
		} else {
			Util.showTextToast(this,
					getString(R.string.inputNewNickName));
		}
	}

	@Override
	public void onRequestSuccess(String value) {
		super.onRequestSuccess(value);
		try {
			JSONObject object = new JSONObject(value);
			if (object.has("message")) {
				String message = object.getString("message");
				Util.showTextToast(this, message);
				// This local shadows the field; the value saved below is this.nickName, the text
				// just committed.
				String nickName = SharePreUtil.getString(this,
						"USER_NICKNAME_TAG",
						"USER_NICKNAME_KEY");
				if (!TextUtils.isEmpty(nickName)) {
					// Any cached nickname is removed before the new one is saved under the same
					// tag and key.
					SharePreUtil.deleteKey(this, "USER_NICKNAME_TAG",
							"USER_NICKNAME_KEY");
				}
				SharePreUtil.saveString(this, "USER_NICKNAME_TAG",
						"USER_NICKNAME_KEY", this.nickName);
			}
			// The screen closes whenever the reply parses, even without a "message" key. A
			// JSONException skips this, and the screen stays open.
			if (!isFinishing()) {
				finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFail(String value, int errorId) {
		// Only the base handling runs, so the screen stays open and the user can commit again.
		super.onRequestFail(value, errorId);
	}

}

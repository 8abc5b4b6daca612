package com.norrono.library.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norrono.library.interfaces.JWTextWatcherListener;

/**
 * Keeps an EditText within maxLength characters (0: no limit) and tells the listener after each
 * change: with checkMinLength whether the text is at least minLength long, otherwise whether there
 * is any text.
 */
public class JWTextWatcher implements TextWatcher {
	private EditText mEditText;
	private int mMaxLength;
	private int mMinLength;
	private boolean mCheckMinLength;
	private JWTextWatcherListener mListener;

	public JWTextWatcher(EditText editText, int maxLength, int minLength, boolean checkMinLength,
			JWTextWatcherListener listener) {
		mEditText = editText;
		mMaxLength = maxLength;
		mMinLength = minLength;
		mCheckMinLength = checkMinLength;
		mListener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A maxLength of 0 or less means no limit. With max 5, pasting "abcdefg" leaves "abcde"
		// with the cursor at its end.
		if (mMaxLength > 0 && s.length() > mMaxLength) {
			// Cutting the text calls this watcher again with the cut text, which reports it.
			s.delete(mMaxLength, s.length());
			mEditText.setSelection(s.length());
			return;
		}
		if (mListener != null) {
			// With checkMinLength and minLength 6, "abc" reports false and "abcdef" reports true.
			mListener.onCallback(mCheckMinLength ? s.length() >= mMinLength : s.length() > 0);
		}
	}
}

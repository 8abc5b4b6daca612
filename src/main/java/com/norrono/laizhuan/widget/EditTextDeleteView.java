package com.norrono.laizhuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrono.laizhuan.R;

/**
 * Wraps an EditText and an ImageView inflated from edittext_delete_view. Styleable attributes read
 * by index set the hint (0), the EditText height (1) and the input type (2). Callers reach both
 * children through the getters.
 */
public class EditTextDeleteView extends LinearLayout {

	private EditText mEditText;
	private ImageView mImageView;
	public EditTextDeleteView(Context context) {
		this(context, null);
	}

	public EditTextDeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.edittext_delete_view,this,true);

		mEditText = (EditText) view.findViewById(R.id.id_edittext);
		mImageView = (ImageView) view.findViewById(R.id.id_imgView);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditTextDeleteView);

		CharSequence mHint = array.getText(0);
		// An empty or absent hint attribute leaves the layout's own hint unchanged.
		if (!TextUtils.isEmpty(mHint)) {
			mEditText.setHint(mHint);
		}

		// The default of 2 falls to the last branch. So 0 gives a numeric keyboard, 1 gives masked
		// password text, and any other value gives plain text.
		int inputType = array.getInt(2,2);
		if (inputType == 0) {
			mEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		}else if (inputType == 1 ) {
			mEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		}else {
			mEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		}

		// When attribute 1 is unset, the height falls back to the space_44dp dimension. The width
		// always matches the parent.
		int eidtTextHeight = array.getDimensionPixelOffset(1,getResources().getDimensionPixelOffset(R.dimen.space_44dp));
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, eidtTextHeight);
		mEditText.setLayoutParams(params);
		// The TypedArray is recycled only after the last attribute read.
		array.recycle();
	}

	public EditText getmEditText() {
		return mEditText;
	}

	public ImageView getmImageView() {
		return mImageView;
	}
}

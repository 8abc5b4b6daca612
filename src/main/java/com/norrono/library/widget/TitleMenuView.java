/*
 * Builds a title bar from a layout and sets it up from the TitleMenuView attributes: title text,
 * background colour (white by default), whether the back button is hidden, whether the right
 * button is shown, and an optional right icon. The back button finishes the host when the context
 * is an Activity. The getters hand out the views so callers can change text or add listeners.
 */
package com.norrono.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.R;

public class TitleMenuView extends LinearLayout {
	private RelativeLayout titleLayout;
	private Button backBtn,rightBtn;
	private TextView titleName;
	public TitleMenuView(Context context) {
		this(context,null);
	}
	public TitleMenuView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_menu_view, this,true);
		// The attribute array is read until the recycle call at the end of the constructor and
		// must not be used after it.
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.TitleMenuView);
		backBtn=(Button) findViewById(R.id.id_back);
		titleName=(TextView) findViewById(R.id.id_titleName);
		CharSequence titleSeq=array.getText(R.styleable.TitleMenuView_TitleMenuView_titleName);
		if (titleSeq!=null) {
			titleName.setText(titleSeq);
		}
		titleLayout=(RelativeLayout) findViewById(R.id.id_titleLayout);
		int layoutColor=array.getColor(R.styleable.TitleMenuView_TitleMenuView_layoutColor,Color.WHITE);
		titleLayout.setBackgroundColor(layoutColor);
		boolean isHideBack=array.getBoolean(R.styleable.TitleMenuView_TitleMenuView_isHideBack, false);
		if (isHideBack) {
			backBtn.setVisibility(GONE);
		}
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// instanceof already rules out null.
				if (context!=null&&context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		
		rightBtn=(Button) findViewById(R.id.id_rightBtn);
		// The attribute defaults to true, so the right button is only made visible when the
		// attribute is set to false.
		boolean isHideRightBtn=array.getBoolean(R.styleable.TitleMenuView_TitleMenuView_isHideRightBtn, true);
		if (!isHideRightBtn) {
			rightBtn.setVisibility(VISIBLE);
		}
		
		Drawable rightDrawable=array.getDrawable(R.styleable.TitleMenuView_TitleMenuView_rightDrawable);
		if (rightDrawable!=null) {
			int right=getResources().getDimensionPixelOffset(R.dimen.space_18dp);
			// setCompoundDrawables uses the drawable's bounds as given, so the bounds shrink the
			// icon by space_18dp in each direction; a 72 px icon with 54 px of space draws at
			// 18x18.
			rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth()-right , rightDrawable.getIntrinsicHeight()-right);
			rightBtn.setCompoundDrawables(rightDrawable, null, null, null);
		}
		array.recycle();
	}

	public Button getBackBtn() {
		return backBtn;
	}

	public TextView getTitleName() {
		return titleName;
	}

	
	public Button getRightBtn() {
		return rightBtn;
	}
	
}

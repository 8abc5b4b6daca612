/*
 * Inflates a layout holding a PagerSlidingTabStrip and hands that strip out through getmTabStrip,
 * so callers can bind it to a pager.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norrono.library.R;

public class ViewPagerTitleSlip extends LinearLayout{
	private PagerSlidingTabStrip mTabStrip;
	public ViewPagerTitleSlip(Context context) {
		this(context,null);
	}

	public ViewPagerTitleSlip(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.viewpager_title_slip,this,true);
		mTabStrip=(PagerSlidingTabStrip)findViewById(R.id.id_tabStrip);
	}

	public PagerSlidingTabStrip getmTabStrip() {
		return mTabStrip;
	}
	
}

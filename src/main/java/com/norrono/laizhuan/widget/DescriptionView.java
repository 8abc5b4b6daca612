/*
 * Inflates R.layout.description into this RelativeLayout and exposes its grabDescription TextView
 * through getDescription, so callers can set the text directly.
 */
package com.norrono.laizhuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.laizhuan.R;

public class DescriptionView extends RelativeLayout{
	private TextView description;
	
	public DescriptionView(Context context){
		this(context,null);
	}

	public DescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.description,this,true);
		description = (TextView) view.findViewById(R.id.grabDescription);
	}
	
	public TextView getDescription() {
		return description;
	}
	
	

}

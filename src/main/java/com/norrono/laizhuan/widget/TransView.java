/*
 * A LinearLayout that only inflates trans_view into itself. It keeps no fields and exposes no
 * children.
 */
package com.norrono.laizhuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norrono.laizhuan.R;

public class TransView extends LinearLayout{
    public TransView(Context context){
        this(context,null);
    }

    public TransView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.trans_view, this,true);
    }

}

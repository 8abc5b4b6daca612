/*
 * Compound view that inflates a two-cell layout into itself and hands out each cell's text and
 * image views for callers to fill; it adds no behaviour of its own.
 */
package com.norrono.laizhuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.laizhuan.R;

/**
 * One row of two red envelope cells: each a text on the envelope picture and a marker image.
 */
public class GrabLinearlayout extends LinearLayout {

    private TextView leftText;
    private TextView rightText;
    private ImageView leftImg;
    private ImageView rightImg;

    public GrabLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the inflated views become children of this layout, so the lookups
        // below search them; an id absent from the layout leaves its field null and its getter
        // returns null.
        LayoutInflater.from(context).inflate(R.layout.grab_linearlayout, this, true);
        leftText = (TextView) findViewById(R.id.left_tip);
        rightText = (TextView) findViewById(R.id.right_tip);
        leftImg = (ImageView) findViewById(R.id.id_leftImg);
        rightImg = (ImageView) findViewById(R.id.id_rightImg);
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    public ImageView getRightImg() {
        return rightImg;
    }
}

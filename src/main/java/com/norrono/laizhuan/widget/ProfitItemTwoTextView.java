/*
 * A title TextView above a content TextView inside an inner LinearLayout. Attributes by index
 * style them: title color (0), size (1), bottom margin (2) and gravity (3); content color (4),
 * size (5) and gravity (6); inner layout gravity (7). Unset colors and sizes fall back to
 * color_333 and font_12.
 */
package com.norrono.laizhuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.library.util.Util;

public class ProfitItemTwoTextView extends LinearLayout{

    private TextView mTitle;
    private TextView mContent;
    private LinearLayout mLayout;

    private int defaultColor;
    private int defaultSize;

    public ProfitItemTwoTextView(Context context) {
        this(context, null);
    }

    public ProfitItemTwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        defaultColor = getResources().getColor(R.color.color_333);
        defaultSize = getResources().getDimensionPixelSize(R.dimen.font_12);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.profit_two_textview, this, true);

        mTitle = (TextView) view.findViewById(R.id.id_title);
        mContent = (TextView) view.findViewById(R.id.id_content);
        mLayout = (LinearLayout) view.findViewById(R.id.id_layout);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfitItemTwoTextView);

        // Sizes come back in pixels and are divided by fontScale, then applied as dip. If
        // Util.getDensity returns 3.0, a 36 px size becomes 12 dip, which renders at 36 px again.
        float fontScale = Util.getDensity(context);

        int titleColor = typedArray.getColor(0, defaultColor);
        mTitle.setTextColor(titleColor);
        float titleTextSize = typedArray.getDimensionPixelSize(1, defaultSize);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize/fontScale);
        // Gravity defaults to LEFT for the title and the content, and to CENTER_VERTICAL for the
        // inner layout.
        int titleGravity = typedArray.getInt(3,Gravity.LEFT);
        mTitle.setGravity(titleGravity);
        int title_margin_bottom = typedArray.getDimensionPixelSize(2, 0);
        // A zero margin keeps the title's layout params from the XML. Any positive value replaces
        // them with wrap_content params plus that bottom margin.
        if (title_margin_bottom > 0) {
            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, title_margin_bottom);
            mTitle.setLayoutParams(params);
        }

        int contentColor = typedArray.getColor(4, defaultColor);
        mContent.setTextColor(contentColor);
        // Integer pixels divided by the float density give a fractional dip size without
        // truncation.
        int contentSize = typedArray.getDimensionPixelSize(5, defaultSize);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize/fontScale);
        int contentGravity = typedArray.getInt(6,Gravity.LEFT);
        mContent.setGravity(contentGravity);


        int layoutGravity = typedArray.getInt(7, Gravity.CENTER_VERTICAL);
        mLayout.setGravity(layoutGravity);
        typedArray.recycle();
    }

    public TextView getmContent() {
        return mContent;
    }

    public LinearLayout getmLayout() {
        return mLayout;
    }

    public TextView getmTitle() {
        return mTitle;
    }
}

/*
 * Pairs a label TextView with an EditText. The two-argument constructor inflates a fixed layout
 * into this LinearLayout and caches both children, which the getters hand to callers for reading
 * input or changing the label.
 */
package com.norrono.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.R;

public class EdittextView extends LinearLayout {
    private TextView leftTextView;
    private EditText centerEdittext;

    public EdittextView(Context context) {
        super(context);
    }

    public EdittextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this view itself, so initView searches the newly
        // attached children.
        View view= LayoutInflater.from(context).inflate(R.layout.edittext_view,this,true);
        initView(view);
    }
    private void initView(View view){
        leftTextView= (TextView) view.findViewById(R.id.left_text_view);
        centerEdittext= (EditText) view.findViewById(R.id.center_edit_text);
    }
    public EditText getCenterEdittext(){
        return centerEdittext;
    }
    public TextView getLeftTextView(){
        return leftTextView;
    }
}

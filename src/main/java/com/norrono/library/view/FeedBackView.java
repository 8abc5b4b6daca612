/*
 * Builds a feedback form of two EditText fields and a remark TextView from a fixed layout, then
 * styles each child from XML attributes in the two-argument constructor. Text, hints and
 * backgrounds are applied only when their attribute is set. Text and hint colours are applied
 * every time, falling back to black text and gray hints, so they replace any colour the layout
 * declares. The one-argument constructor delegates with no attribute set, and getters expose the
 * three children afterwards.
 */
package com.norrono.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.R;

public class FeedBackView extends LinearLayout{

    private EditText  mFeedBackEdit;
    private EditText  mContactEdit;
    private TextView mRemarkView;

    public FeedBackView(Context context) {
        this(context,null);
    }

    public FeedBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.feedback_view,this,true);
        initView();
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.FeedBackView);
        CharSequence sequenceText=a.getText(R.styleable.FeedBackView_feedbackText);
        if(null!=sequenceText){
            mFeedBackEdit.setText(sequenceText);
        }
        CharSequence sequenceHintText=a.getText(R.styleable.FeedBackView_feedbackHintText);
        if(null!=sequenceHintText){
            mFeedBackEdit.setHint(sequenceHintText);
        }
        // The background is read inside a try block, so an exception while resolving the drawable
        // leaves the layout's background unchanged instead of aborting construction.
        try{
            Drawable sequenceBG= a.getDrawable(R.styleable.FeedBackView_feedbackBackgroud);
            if(null!= sequenceBG){
                mFeedBackEdit.setBackground(sequenceBG);
            }
        }catch (Exception e){

        }

        // getColor returns the default when the attribute is absent. For example, with no
        // feedbackTextColor in XML, color is Color.BLACK (0xFF000000) and overwrites the layout's
        // colour.
        int color= a.getColor(R.styleable.FeedBackView_feedbackTextColor,Color.BLACK);
        mFeedBackEdit.setTextColor(color);

        int hintTextColor= a.getColor(R.styleable.FeedBackView_feedbackTextHintColor,Color.GRAY);
        mFeedBackEdit.setHintTextColor(hintTextColor);
        CharSequence contact=a.getText(R.styleable.FeedBackView_contactText);
        if(null!=contact){
            mContactEdit.setText(contact);
        }
        CharSequence contactHint=a.getText(R.styleable.FeedBackView_contactHintText);
        if(null!=contactHint){
            mContactEdit.setHint(contactHint);
        }
        // Same guarded read as the feedback background, applied to the contact field.
        try{
            Drawable sequenceBG= a.getDrawable(R.styleable.FeedBackView_contactBackgroud);
            if(null!= sequenceBG){
                mContactEdit.setBackground(sequenceBG);
            }
        }catch (Exception e){

        }
        int contactColor= a.getColor(R.styleable.FeedBackView_contactTextColor,Color.BLACK);
        mContactEdit.setTextColor(contactColor);

        int hintColor= a.getColor(R.styleable.FeedBackView_contactTextHintColor,Color.GRAY);
        mContactEdit.setHintTextColor(hintColor);
        // The remark takes only a text and a colour, with no hint or background attribute. Its
        // colour likewise defaults to black.
        CharSequence remark= a.getText(R.styleable.FeedBackView_remarkText);
        if(null!=remark){
            mRemarkView.setText(remark);
        }
        int remarkColor= a.getColor(R.styleable.FeedBackView_remarkTextColor,Color.BLACK);
        mRemarkView.setTextColor(remarkColor);
        a.recycle();
    }
    /**
     * Finds the children in this view's own hierarchy, which holds the inflated layout. It must
     * therefore run after inflate and before any attribute is applied.
     */
    private void initView(){
        mFeedBackEdit=(EditText)findViewById(R.id.id_feedbackEdit);
        mContactEdit=(EditText) findViewById(R.id.id_contactEdit);
        mRemarkView= (TextView) findViewById(R.id.id_remark);
    }

    public EditText getmFeedBackEdit() {
        return mFeedBackEdit;
    }

    public EditText getmContactEdit() {
        return mContactEdit;
    }

    public TextView getmRemarkView() {
        return mRemarkView;
    }
}

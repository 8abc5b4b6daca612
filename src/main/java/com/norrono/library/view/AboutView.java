/*
 * Builds an about screen from a fixed layout of icons and text rows. The two-argument constructor
 * inflates that layout into this LinearLayout, caches its children in fields, then overrides their
 * images and text with whichever XML attributes are set. The one-argument constructor delegates
 * with no attribute set. Getters hand the cached children to callers so they can be changed after
 * construction.
 */
package com.norrono.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.R;

public class AboutView extends LinearLayout{
    private ImageView mAboutIcon;
    private ImageView mExplainIcon;

    /**
     * Each getter returns a child cached by initView during construction, so callers can restyle
     * or rebind it after inflation.
     */
    public ImageView getmAboutIcon() {
        return mAboutIcon;
    }

    public ImageView getmExplainIcon() {
        return mExplainIcon;
    }

    public TextView getmExplainView() {
        return mExplainView;
    }

    public ImageView getmCustomerIcon() {
        return mCustomerIcon;
    }

    public TextView getmCustomerView() {
        return mCustomerView;
    }

    public ImageView getmContactIcon() {
        return mContactIcon;
    }

    public TextView getmContactView() {
        return mContactView;
    }

    private TextView mExplainView;
    private ImageView mCustomerIcon;
    private TextView  mCustomerView;
    private ImageView mContactIcon;
    private TextView mContactView;


    public AboutView(Context context) {
        this(context,null);
    }

    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
         // Inflation must come before initView, because findViewById searches only the children
         // attached beneath this view by this call.
         LayoutInflater.from(context).inflate(R.layout.about_view,this,true);
        initView();
        // Attributes are read after initView because each override writes into a cached child. An
        // attribute not set in XML makes getDrawable or getText return null, and the null checks
        // below then keep the layout's own image or text.
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.AboutView);
        //about
        Drawable aboutIcon=a.getDrawable(R.styleable.AboutView_aboutIcon);
        if(null!=aboutIcon){
            mAboutIcon.setImageDrawable(aboutIcon);
        }

        //explain
        Drawable explainIcon=a.getDrawable(R.styleable.AboutView_explainIcon);
        if(null!=explainIcon){
            mExplainIcon.setImageDrawable(explainIcon);
        }
        CharSequence explainView=a.getText(R.styleable.AboutView_explainView);
        if(null!=explainView){
            mExplainView.setText(explainView);
        }
        //customer
        Drawable customerIcon=a.getDrawable(R.styleable.AboutView_customerIcon);
        if(null!=customerIcon){
            mCustomerIcon.setImageDrawable(customerIcon);
        }
        CharSequence customer=a.getText(R.styleable.AboutView_customerView);
        if(null!=customer){
            mCustomerView.setText(customer);
        }

        //contact
        Drawable contactIcon=a.getDrawable(R.styleable.AboutView_contactIcon);
        if(null!=contactIcon){
            mContactIcon.setImageDrawable(contactIcon);
        }
        CharSequence contact=a.getText(R.styleable.AboutView_contactView);
        if(null!=contact){
            mContactView.setText(contact);
        }
        // Recycling returns the TypedArray to its pool, so it must follow the last read; a
        // recycled array must not be read again.
        a.recycle();
    }
    private void initView(){
        mAboutIcon= (ImageView) findViewById(R.id.id_aboutIcon);;
        mExplainIcon=(ImageView)findViewById(R.id.id_explainIcon);
        mExplainView= (TextView) findViewById(R.id.id_explainView);
        mCustomerIcon= (ImageView) findViewById(R.id.id_customerIcon);;
        mCustomerView= (TextView) findViewById(R.id.id_customerView);
        mContactIcon= (ImageView) findViewById(R.id.id_contactIcon);
        mContactView= (TextView) findViewById(R.id.id_contactView);
    }
}

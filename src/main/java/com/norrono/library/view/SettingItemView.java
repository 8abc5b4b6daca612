/*
 * Builds one settings row from a fixed layout: a left icon and label, a right area, and a divider
 * line. Depending on a type code, the right area shows text only, a toggle only, nothing, or text
 * with an icon. The two-argument constructor inflates the layout, caches the children, then
 * applies XML attributes: texts, icons, colours defaulting to the color_333 resource, flags hiding
 * the left icon or the divider, and the right-type code. Getters, including one for the parent
 * RelativeLayout, let callers change the row or reach the toggle afterwards.
 */
package com.norrono.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrono.library.R;

public class SettingItemView extends LinearLayout{
    private ImageView mIdLeftIcon;
    private TextView mIdLeftView;
    private ImageView mIdRightIcon;
    private TextView mIdRigthView;
    private ToggleButton mIdToggleBtn;
    private View mLineView;
    private RelativeLayout mParentLayout;

    public RelativeLayout getmParentLayout() {
        return mParentLayout;
    }

    public ImageView getmIdLeftIcon() {
        return mIdLeftIcon;
    }

    public TextView getmIdLeftView() {
        return mIdLeftView;
    }

    public ImageView getmIdRightIcon() {
        return mIdRightIcon;
    }

    public TextView getmIdRigthView() {
        return mIdRigthView;
    }

    public ToggleButton getmIdToggleBtn() {
        return mIdToggleBtn;
    }

    public View getmLineView() {
        return mLineView;
    }

   public SettingItemView(Context context) {
        this(context,null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
       super(context, attrs);
       // inflate with attachToRoot true returns this view, so initView searches the children just
       // attached.
       View view=LayoutInflater.from(context).inflate(R.layout.setting_item_view,this,true);
       initView(view);
       TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
       CharSequence sequenceLeftText= a.getText(R.styleable.SettingItemView_leftText);
       if(null!=sequenceLeftText){
           mIdLeftView.setText(sequenceLeftText);
       }
       Drawable mDrawableLeftIcon= a.getDrawable(R.styleable.SettingItemView_leftIcon);
       if(null!=mDrawableLeftIcon){
           mIdLeftIcon.setImageDrawable(mDrawableLeftIcon);
       }
       // Hiding the left icon uses GONE, so the icon takes no space. The divider below uses
       // INVISIBLE and keeps its space.
       boolean leftIconHide= a.getBoolean(R.styleable.SettingItemView_leftIconHide,false);
       if(leftIconHide){
           mIdLeftIcon.setVisibility(GONE);
       }

       // Both label colours fall back to the color_333 resource when their attribute is absent, so
       // the layout's own text colour is replaced in every case.
       int leftColor= a.getColor(R.styleable.SettingItemView_leftColor,
               getResources().getColor(R.color.color_333));
       mIdLeftView.setTextColor(leftColor);

       boolean lineHide=a.getBoolean(R.styleable.SettingItemView_lineHide,false);
       if(lineHide){
           mLineView.setVisibility(INVISIBLE);
       }
       // 1: text only, 2: toggle only, 99: nothing, otherwise text and icon
       int rightType=a.getInt(R.styleable.SettingItemView_rigthType,0);
       // Each branch only hides views, so a right-side child not named in the chosen branch keeps
       // the visibility the layout gave it.
       if(1==rightType){
           mIdToggleBtn.setVisibility(GONE);
           mIdRightIcon.setVisibility(GONE);
       }else if(2==rightType){
           mIdRightIcon.setVisibility(GONE);
           mIdRigthView.setVisibility(GONE);
       }else if(99==rightType){
           mIdRightIcon.setVisibility(GONE);
           mIdRigthView.setVisibility(GONE);
           mIdToggleBtn.setVisibility(GONE);
       }else{
           // A value of 0 (the default) or any value other than 1, 2 and 99 lands here. For
           // example, an unset rigthType hides only the toggle and leaves the right text and icon.
           mIdToggleBtn.setVisibility(GONE);
       }
       // Right text, colour, icon and toggle background are applied even to views that rightType
       // just hid. A caller who later makes one visible therefore sees the XML values.
       CharSequence sequenceRightText= a.getText(R.styleable.SettingItemView_rigthText);
       if(null!=sequenceRightText){
           mIdRigthView.setText(sequenceRightText);
       }
       int rightColor= a.getColor(R.styleable.SettingItemView_rigthColor,
               getResources().getColor(R.color.color_333));
       mIdRigthView.setTextColor(rightColor);
       Drawable mDrawableRightIcon= a.getDrawable(R.styleable.SettingItemView_rigthIcon);
       if(null!=mDrawableRightIcon){
           mIdRightIcon.setImageDrawable(mDrawableRightIcon);
       }
       Drawable mDrawableRightToggle= a.getDrawable(R.styleable.SettingItemView_righthToggle);
       if(null!=mDrawableRightToggle){
           // The toggle drawable replaces the button's background, not its button image.
           mIdToggleBtn.setBackgroundDrawable(mDrawableRightToggle);
       }
       // Recycled only after the last attribute read, since a recycled TypedArray must not be read
       // again.
       a.recycle();
   }
   /**
    * Runs before any attribute is read, because every attribute step writes into the fields filled
    * here.
    */
   private void initView(View view){
       mIdLeftIcon= (ImageView) view.findViewById(R.id.id_left_icon);
       mIdLeftView=(TextView) view.findViewById(R.id.id_left_view);
       mIdRightIcon= (ImageView) view.findViewById(R.id.id_right_icon);
       mIdRigthView= (TextView) view.findViewById(R.id.id_rigth_view);
       mIdToggleBtn= (ToggleButton) view.findViewById(R.id.id_toggleBtn);
       mLineView=view.findViewById(R.id.id_lineView);
       mParentLayout=(RelativeLayout)view.findViewById(R.id.id_parentLayout);
   }

}

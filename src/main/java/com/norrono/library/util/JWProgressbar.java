/*
 * Shows an animated loading view inside a given ViewGroup. The view is inflated from
 * jw_progressbar once, on the first show or showArticle, and later calls add the same instance
 * back. dismiss removes it and stops the animation, and does nothing once the activity is
 * finishing.
 */
package com.norrono.library.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrono.library.R;

public class JWProgressbar {
    private ViewGroup mViewGroup;
    private Activity mContext;
    private View mBar;
    /**
     * Frame animation taken from the image's background; kept so that later calls can restart it
     * and dismiss can stop it.
     */
    private AnimationDrawable animation;

    public JWProgressbar(Activity context, ViewGroup viewGroup) {
        this.mContext = context;
        this.mViewGroup = viewGroup;
    }

    public void show() {
        // Inflated with a null parent, so the layout root's layout_* attributes are dropped and
        // the container's default params apply on addView.
        if (mContext != null && !mContext.isFinishing() && mBar == null && mViewGroup != null) {
            mBar = LayoutInflater.from(mContext).inflate(R.layout.jw_progressbar, null);
            ImageView progresImg=(ImageView)mBar.findViewById(R.id.id_progressImg);
            // This cast requires the image's background to be an AnimationDrawable.
            animation=(AnimationDrawable)progresImg.getBackground();
            if(animation!=null){
                animation.start();
            }
            mViewGroup.addView(mBar);
        } else if (mViewGroup != null) {
            for (int i = 0; i < mViewGroup.getChildCount(); i++) {
                View view = mViewGroup.getChildAt(i);
                if (view instanceof LinearLayout && view.getId() == R.id.id_jwProgressLayout) {
                    mViewGroup.removeView(view);
                }
            }
            if (mBar != null) {
                mViewGroup.addView(mBar);
                if(animation!=null){
                    animation.start();
                }
            }
        }

    }


    /**
     * Like show, but it adds the existing view back only when that view has no parent, instead of
     * scanning the container.
     */
    public void showArticle(){
        if (mContext != null && !mContext.isFinishing() && mBar == null && mViewGroup != null) {
            mBar = LayoutInflater.from(mContext).inflate(R.layout.jw_progressbar, null);
            ImageView progresImg=(ImageView)mBar.findViewById(R.id.id_progressImg);
            animation=(AnimationDrawable)progresImg.getBackground();
            if(animation!=null){
                animation.start();
            }
            mViewGroup.addView(mBar);
        }else if(mViewGroup !=null && mBar != null && mBar.getParent() == null){
            mViewGroup.addView(mBar);
            if(animation!=null){
                animation.start();
            }
        }
    }

    public void dismiss() {
        if (mViewGroup != null && mContext != null && !mContext.isFinishing()) {
            // mBar is kept after removal, so the next show reuses the same view and animation.
            mViewGroup.removeView(mBar);
            if(animation!=null){
                animation.stop();
            }
        }
    }

}

/*
 * Pull-to-zoom over a ScrollView: a vertical root container inside the ScrollView holds a
 * FrameLayout header container on top and at most one content view below it. The zoom view sits at
 * index 0 of the header container, behind the header view. A pull sets the container's height to
 * the resting height plus the pull distance, and release sets it back to the resting height, which
 * is taken at the first layout with a zoom view present unless setmHeaderHeight supplied it.
 */
package com.norrono.library.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norrono.library.R;

/**
 * A ScrollView holding a header container (the zoom view with the header view over it) above
 * the content view. Pulling down at the top makes the container taller.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ScrollView> {

    private FrameLayout mHeaderContainer;
    private LinearLayout mRootContainer;
    private View mContentView;
    private int mHeaderHeight;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRootView(Context context, AttributeSet attrs) {
        // A ScrollView takes a single child; handleStyledAttributes adds the root container as
        // that child.
        return new ScrollView(context);
    }

    /**
     * Builds the containers and inflates the zoomView, headerView and contentView layouts that
     * the attributes name.
     */
    @Override
    public void handleStyledAttributes(TypedArray a) {
        // This runs from the base constructor, before this class's constructor body, so the
        // containers are created here rather than there.
        mRootContainer = new LinearLayout(getContext());
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(getContext());
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mRootContainer);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A resource id of 0 means the attribute is absent, and that view is simply not set.
        int zoomViewResId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
        if (zoomViewResId != 0) {
            // Inflating against the parent gives the view proper layout params, while attach false
            // leaves adding it to setZoomView.
            setZoomView(inflater.inflate(zoomViewResId, mHeaderContainer, false));
        }
        int headerViewResId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
        if (headerViewResId != 0) {
            setHeaderView(inflater.inflate(headerViewResId, mHeaderContainer, false));
        }
        int contentViewResId = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
        if (contentViewResId != 0) {
            setScrollContentView(inflater.inflate(contentViewResId, mRootContainer, false));
        }
    }

    @Override
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView);
    }

    @Override
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 keeps the zoom view beneath the header view whichever of the two is set first.
        mHeaderContainer.addView(zoomView, 0);
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        // The old content view is removed first, so the root container holds the header container
        // plus only one content view, appended below it.
        mRootContainer.addView(contentView);
    }

    public FrameLayout getmHeaderContainer() {
        return mHeaderContainer;
    }

    /** The resting height of the header container; 0 takes its height at the next layout. */
    public void setmHeaderHeight(int mHeaderHeight) {
        this.mHeaderHeight = mHeaderHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The resting height is captured once, at the first layout with a zoom view and no height
        // yet, so later layouts during a pull do not overwrite it. Example: a container first laid
        // out at 300 px gives mHeaderHeight 300. Without a zoom view it stays 0 and a pull grows
        // the container from 0.
        if (mHeaderHeight == 0 && mZoomView != null) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        // Math.abs turns the negative pull into added pixels: -30 with a resting height of 300
        // gives 330.
        setContainerHeight(Math.abs(newScrollValue) + mHeaderHeight);
    }

    @Override
    protected void restoreHeader() {
        setContainerHeight(mHeaderHeight);
    }

    private void setContainerHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // An explicit height replaces WRAP_CONTENT, so after restoreHeader the container stays at
        // mHeaderHeight rather than wrapping its children.
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull can start only when the ScrollView is scrolled all the way to its top.
        return mRootView.getScrollY() == 0;
    }
}

package com.norrono.library.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Pull to zoom helper
 */
public interface IPullToZoom<T extends View> {

    /**
     * Return content view
     */
    T getPullRootView();

    View getHeaderView();

    View getZoomView();

    /**
     * Applies the styled attributes from layout XML to this view.
     */
    void handleStyledAttributes(TypedArray a);

    /**
     * Pull to zoom is enable
     */
    boolean isPullToZoomEnabled();

    /**
     * PullRootView is Zooming
     */
    boolean isZooming();

    /**
     * Whether the header scrolls with parallax; isHideHeader tells whether it is hidden.
     */
    boolean isParallax();

    boolean isHideHeader();
}

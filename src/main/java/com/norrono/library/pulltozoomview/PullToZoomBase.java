/*
 * Vertical LinearLayout that wraps a scrolling root view made by the subclass and watches its
 * touches, first in onInterceptTouchEvent and then in onTouchEvent. A drag is claimed only when
 * the content is at its top (isReadyForPullStart), the finger has moved down past the touch slop,
 * and it has moved more down than sideways. Each later move passes the header's extra height to
 * pullHeaderToZoom and to the listener, and release or cancel calls restoreHeader and
 * onPullZoomEnd. The constructor calls createRootView and handleStyledAttributes before any
 * subclass constructor body runs, so those methods cannot rely on state the subclass sets in its
 * constructor.
 */
package com.norrono.library.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.norrono.library.R;

/**
 * Holds a scrolling root view; pulling down while it is at its top grows the header (see
 * pullHeaderToZoom) and tells the OnPullZoomListener, and letting go restores it.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout implements IPullToZoom<T> {

    /** The header grows by the finger's distance divided by this. */
    private static final float FRICTION = 2.0f;

    protected T mRootView;
    protected View mHeaderView;
    protected View mZoomView;
    protected boolean isParallax;

    private final int mTouchSlop;
    private boolean isZooming;
    private boolean isBeingDragged;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private OnPullZoomListener onPullZoomListener;

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The root view must exist before handleStyledAttributes runs, because subclasses add
        // their containers to it there; it joins this layout last, below.
        mRootView = createRootView(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
        // The attribute defaults to true; it is only stored here and read back through isParallax.
        isParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
        handleStyledAttributes(a);
        a.recycle();
        addView(mRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        this.onPullZoomListener = onPullZoomListener;
    }

    @Override
    public T getPullRootView() {
        return mRootView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        // Always true, so whether a pull starts depends only on isReadyForPullStart and the
        // finger's motion.
        return true;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public boolean isParallax() {
        return isParallax;
    }

    @Override
    public boolean isHideHeader() {
        // A header that is INVISIBLE, not GONE, still counts as shown.
        return mHeaderView == null || mHeaderView.getVisibility() == View.GONE;
    }

    public abstract void setHeaderView(View headerView);

    public abstract void setZoomView(View zoomView);

    protected abstract T createRootView(Context context, AttributeSet attrs);

    /** Shows the header grown by -newScrollValue pixels (newScrollValue is 0 or negative). */
    protected abstract void pullHeaderToZoom(int newScrollValue);

    /** Puts the header back to its resting height. */
    protected abstract void restoreHeader();

    protected abstract boolean isReadyForPullStart();

    /** A downward drag past the touch slop from the top of the content starts a pull. */
    private void checkDragStart(MotionEvent ev) {
        // Example with a slop of 8 px: down at y 100, move to y 120 with x changed by 5 gives dy
        // 20, above both 8 and 5, so a drag starts; with x changed by 25 the sideways move wins
        // and no drag starts.
        float dy = ev.getY() - mInitialMotionY;
        if (!isBeingDragged && isPullToZoomEnabled() && isReadyForPullStart()
                && dy > mTouchSlop && dy > Math.abs(ev.getX() - mInitialMotionX)) {
            isBeingDragged = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                // Reset on every down so a flag left from an earlier gesture cannot carry into
                // this one.
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the root view, which then
        // receives ACTION_CANCEL, and sends later events to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                // Returning false on down while the content is scrolled means this view gets no
                // further events of that gesture, so no pull can begin mid-scroll.
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (isBeingDragged) {
                    // Example: down at y 100, finger at y 160 gives min(-60, 0) = -60, divided by
                    // FRICTION 2 = -30, so the header grows by 30 px. Moving back above the start
                    // gives min(positive, 0) = 0, so the header returns to rest while the drag
                    // stays claimed.
                    int newScrollValue = Math.round(Math.min(mInitialMotionY - ev.getY(), 0) / FRICTION);
                    pullHeaderToZoom(newScrollValue);
                    // Set only once a move has resized the header, so release calls restoreHeader
                    // and onPullZoomEnd only after at least one pull step.
                    isZooming = true;
                    if (onPullZoomListener != null) {
                        onPullZoomListener.onPullZooming(newScrollValue);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (isZooming) {
                        isZooming = false;
                        restoreHeader();
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPullZoomEnd();
                        }
                    }
                    // The release is consumed even though the base class itself animates nothing;
                    // restoreHeader resets the header in one step.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * onPullZooming receives the same zero-or-negative value that was passed to pullHeaderToZoom.
     */
    public interface OnPullZoomListener {
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }
}

/*
 * A slide-to-confirm control. Touch events move the slider drawable by offset, onDraw paints it at
 * sliderMarginLeft plus offset, and on release the slider jumps to the end or back to 0. All sizes
 * come from XML attributes, falling back to dimen resources, and are fixed after construction.
 * Only a release that passes the distance or speed test calls the listener.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.norrono.library.R;

/**
 * Slide to confirm: the slider is dragged to the right; let go past effectiveLength (or flung
 * faster than effectiveVelocity, px per second) it stays at the end and the listener is told,
 * otherwise it springs back.
 */
public class SlideView extends View {

    /**
     * Null when the attribute is absent; then nothing is drawn, but touches still move offset and
     * can still complete.
     */
    private final Drawable slider;
    private final int sliderMarginLeft;
    private final int sliderMarginTop;
    private final int slidableLength;
    private final int effectiveLength;
    /**
     * Compared with the finger's horizontal speed in pixels per second, although it is read as a
     * dimension.
     */
    private final int effectiveVelocity;

    /**
     * Kept within 0 to slidableLength; shared by the touch handling and onDraw.
     */
    private int offset;
    private float downX;
    private VelocityTracker velocityTracker;
    private SlideListener slideListener;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideView);
        slider = a.getDrawable(R.styleable.SlideView_slider);
        sliderMarginLeft = a.getDimensionPixelOffset(R.styleable.SlideView_sliderMarginLeft,
                getResources().getDimensionPixelOffset(R.dimen.slider_margin_left));
        sliderMarginTop = a.getDimensionPixelOffset(R.styleable.SlideView_sliderMarginTop,
                getResources().getDimensionPixelOffset(R.dimen.slider_margin_top));
        slidableLength = a.getDimensionPixelOffset(R.styleable.SlideView_slidableLength,
                getResources().getDimensionPixelOffset(R.dimen.slidable_length));
        effectiveLength = a.getDimensionPixelOffset(R.styleable.SlideView_effectiveLength,
                getResources().getDimensionPixelOffset(R.dimen.effective_length));
        effectiveVelocity = a.getDimensionPixelOffset(R.styleable.SlideView_effectiveVelocity,
                getResources().getDimensionPixelOffset(R.dimen.effective_velocity));
        a.recycle();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (slider != null) {
            int left = sliderMarginLeft + offset;
            // Drawn at its intrinsic size, so the drawable must report a width and height.
            slider.setBounds(left, sliderMarginTop, left + slider.getIntrinsicWidth(),
                    sliderMarginTop + slider.getIntrinsicHeight());
            slider.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the touch point minus the current offset, so the part of the slider under
                // the finger stays there; for example, offset 40 and touch at 100 give 60, and a
                // move to 150 gives offset 90.
                downX = event.getX() - offset;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // Consuming the down event is what makes the view receive the moves and release of
                // this gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                // Clamped; for example, with slidableLength 300, a drag to 350 gives 300, and a
                // drag left of the start gives 0.
                offset = Math.max(0, Math.min(slidableLength, (int) (event.getX() - downX)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // The unit of 1000 gives pixels per second; positive values are rightward, so
                    // a leftward fling never completes.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getXVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Cancel never completes. A release completes when the slider has reached
                // effectiveLength or the finger moved fast enough, even if the distance was short.
                boolean done = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (offset >= effectiveLength || velocity >= effectiveVelocity);
                // No animation: the slider jumps to the end or back to 0 on the next draw.
                offset = done ? slidableLength : 0;
                invalidate();
                if (done && slideListener != null) {
                    slideListener.onDone();
                }
                return true;
            default:
                // Other actions, such as extra pointers, fall through to View's default handling.
                return super.onTouchEvent(event);
        }
    }

    public interface SlideListener {
        void onDone();
    }
}

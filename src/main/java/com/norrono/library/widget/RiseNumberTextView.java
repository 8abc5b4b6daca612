/*
 * Animates the text from the number it currently shows to a target given by withNumber, over
 * setDuration milliseconds, then calls the optional end listener. The builder methods return the
 * view so they can be chained before start; which withNumber overload ran last decides whether
 * frames show whole numbers or two decimals.
 */
package com.norrono.library.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrono.library.interfaces.RiseNumberBase;

import java.util.Locale;

/**
 * TextView that counts from the number it shows up to a new number over a duration.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    private float number;
    /**
     * Set by whichever withNumber overload ran last; picks the display format in show.
     */
    private boolean isInt;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        this.isInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        this.isInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.endListener = callback;
    }

    @Override
    public void start() {
        float from = 0;
        try {
            // Reads the shown number back, so repeated calls continue from the last value; for
            // example, "12.50" from a previous run parses to 12.5. Empty or non-numeric text
            // leaves the start at 0.
            from = Float.parseFloat(getText().toString());
        } catch (NumberFormatException e) {
            // Not a number yet: count from 0.
        }
        ValueAnimator animator = ValueAnimator.ofFloat(from, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat animators report a boxed Float.
                show((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows the target explicitly so the text ends exactly on it, whatever the last
                // frame was.
                show(number);
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void show(float value) {
        // The int cast truncates, so 99.7 shows as "99". Locale.US keeps a dot decimal separator,
        // which Float.parseFloat in start can read back.
        setText(isInt ? String.valueOf((int) value) : String.format(Locale.US, "%.2f", value));
    }

    public interface EndListener {
        void onEndFinish();
    }
}

package com.norrono.laizhuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * TextView whose new text scrolls up from below into place.
 */
public class UpMarqueeTextView extends TextView {

    private static final long DURATION = 500;

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Not laid out yet (as while the TextView is built): nothing to animate.
        if (getHeight() > 0) {
            // The text starts one full view height below and moves to 0 over 500 ms, so it rises
            // into place from underneath.
            TranslateAnimation animation = new TranslateAnimation(0, 0, getHeight(), 0);
            animation.setDuration(DURATION);
            startAnimation(animation);
        }
    }
}

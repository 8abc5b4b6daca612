/*
 * Clips the ImageView's own drawing to a path rebuilt from the view's size on each onDraw: a
 * centred circle, or a rectangle with rounded corners of borderRadius pixels. The shape comes from
 * the XML type attribute, or becomes rounded once setBorderRadius is called.
 */
package com.norrono.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.norrono.library.R;

/**
 * ImageView drawn as a circle (type circle, the default) or with rounded corners (type round,
 * borderRadius).
 */
public class RoundImageView extends ImageView {

    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;

    private int type;
    private int borderRadius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The XML value is already in pixels; only the 10dp default needs converting.
        borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, dp2px(10));
        // Any value other than TYPE_CIRCLE is drawn as a rounded rectangle.
        type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
        a.recycle();
    }

    /**
     * Draws the image with corners of this radius, in dp (0 gives square corners).
     */
    public void setBorderRadius(int borderRadius) {
        this.type = TYPE_ROUND;
        // Unlike the XML attribute, this takes dp and converts it; fractions are truncated.
        this.borderRadius = dp2px(borderRadius);
        invalidate();
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Cleared first so shapes from earlier frames do not build up in the reused path.
        path.reset();
        if (type == TYPE_CIRCLE) {
            // Inscribed circle on the shorter side; for example, 200×100 gives radius 50 at (100,
            // 50), cutting off the wider sides.
            path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, width, height);
            path.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        }
        // Save and restore confine the clip to the image drawing, so it does not leak into later
        // drawing on this canvas.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

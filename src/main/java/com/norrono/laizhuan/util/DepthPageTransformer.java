package com.norrono.laizhuan.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change with depth: the page leaving to the right fades and shrinks in place while the next
 * one slides over it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		// Only alpha is reset off screen; translation and scale keep their last values while the
		// page is hidden.
		if (position <= -1 || position >= 1) {
			// Off screen.
			page.setAlpha(0f);
		} else if (position <= 0) {
			// The page moving out to the left (or resting): the normal slide.
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		} else {
			// The page moving out to the right: held in place, fading and shrinking.
			page.setAlpha(1 - position);
			// Shifting by -position widths cancels the pager's own slide. For example, at 0.5 on a
			// 1080 px page, translationX is -540.
			page.setTranslationX(page.getWidth() * -position);
			// Scale runs from 1 at position 0 toward 0.75 at 1; at position 0.5 it is 0.875.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}

package com.norrono.library.activities;

import android.view.MotionEvent;

/**
 * BaseActivity that closes itself when the user swipes (drags or flings) to the right.
 */
public abstract class BaseSwipeBackActivity extends BaseActivity {
	private float mDownX, mDownY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getRawX() - mDownX;
			float dy = ev.getRawY() - mDownY;
			// A mostly horizontal move to the right over a quarter of the screen width.
			if (dx > getResources().getDisplayMetrics().widthPixels / 4f && dx > 2 * Math.abs(dy)) {
				finish();
				// Returning true keeps this UP from reaching the children, so the swipe fires no
				// click.
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

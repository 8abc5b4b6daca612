/*
 * One-method callback that hands its caller a single boolean flag.
 */
package com.norrono.library.interfaces;

public interface JWTextWatcherListener {
    /**
     *
     * @param isBottomTextView  是否在GONE欲界面底部显示
     */
    public void onCallback(boolean isBottomTextView);
}

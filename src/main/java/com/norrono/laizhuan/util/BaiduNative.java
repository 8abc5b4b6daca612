// Stand-in for the Baidu native-ad SDK wrapper: an ad service, so it shows no ad and leaves the
// container as it is.
package com.norrono.laizhuan.util;

import android.app.Activity;
import android.view.ViewGroup;

public class BaiduNative {

    /**
     * Nothing from the activity is kept.
     */
    public BaiduNative(Activity activity) {
    }

    /**
     * No view is added; the container is left exactly as passed in.
     */
    public void splashAD(ViewGroup container) {
    }
}

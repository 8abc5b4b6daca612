// Stand-in for the UMeng social SDK's UMImage: the picture attached to a share (not sent anywhere).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    /**
     * Stores nothing, unlike UMeng's UMImage, which keeps the picture.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }
}

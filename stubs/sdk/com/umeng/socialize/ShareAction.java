// Stand-in for the UMeng social SDK's ShareAction: share() logs what it shares (tag "ShareAction")
// and reports success to its listener synchronously.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String url;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The image is ignored here, unlike the UMeng SDK, which adds it to the shared content.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        Log.i("ShareAction", "platform=" + platform + " title=" + title + " text=" + text + " url=" + url);
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}

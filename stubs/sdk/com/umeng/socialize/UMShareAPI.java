// Stand-in for the UMeng social SDK's UMShareAPI: WeChat sign-in answers synchronously with the
// account set in the system properties umeng.wx.*, and cancels when umeng.wx.openid is unset.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final String[] FIELDS = {"openid", "nickname", "headimgurl", "sex", "language",
            "city", "province", "country", "unionid"};
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    /** Nothing to hand back: no sign-in activity is ever started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(SHARE_MEDIA platform, UMAuthListener listener) {
        if (System.getProperty("umeng.wx.openid") == null) {
            listener.onCancel(platform, 0);
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        for (String field : FIELDS) {
            String value = System.getProperty("umeng.wx." + field);
            if (value != null) {
                data.put(field, value);
            }
        }
        listener.onComplete(platform, 0, data);
    }
}

// Stand-in for the UMeng push SDK's UmengNotificationClickHandler: receives clicks on a push
// notification's custom action.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}

// Stand-in for the UMeng push SDK's UMessage: a push message whose "custom" payload the app reads.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String custom;

    public UMessage(JSONObject json) {
        custom = json.optString("custom", null);
    }
}

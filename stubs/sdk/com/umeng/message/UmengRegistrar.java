// Stand-in for the UMeng push SDK's UmengRegistrar: with no push server the device never gets a
// registration id, so it is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}

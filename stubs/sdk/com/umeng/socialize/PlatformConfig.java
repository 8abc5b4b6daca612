// Stand-in for the UMeng social SDK's PlatformConfig: the WeChat app keys are not needed, as the
// stand-in sign-in reads its account from the umeng.wx.* system properties.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}

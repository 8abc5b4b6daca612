// Stand-in for the cnzz Dplus analytics SDK: events are not sent anywhere.
package com.cnzz.sdk.dplus;

import java.util.Map;

public class Dplus {
    public static void track(String eventId, Map<String, String> properties) {
    }
}

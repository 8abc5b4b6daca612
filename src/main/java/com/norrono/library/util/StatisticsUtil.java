/*
 * Sends named analytics events to two libraries, Dplus through trace and MobclickAgent through
 * onEvent, each with an optional single key-value attribute. Every method swallows exceptions, so
 * a failing analytics call never reaches the caller.
 */
package com.norrono.library.util;

import android.content.Context;
import android.text.TextUtils;

import com.cnzz.sdk.dplus.Dplus;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计数据管理类
 */
public class StatisticsUtil {
    public static void trace(String eventID, String KEY, String VAULE) {
        try {
            HashMap<String, String> map = new HashMap<>();
            // A null or empty value sends the event with an empty map instead of a blank
            // attribute.
            if (!TextUtils.isEmpty(VAULE))
                map.put(KEY, VAULE);
            Dplus.track(eventID, map);
        } catch (Exception ignored) {
        }
    }

    public static void trace(String eventID) {
        try {
            // Passes null rather than an empty map when the event has no attributes.
            Dplus.track(eventID, null);
        } catch (Exception ignored) {
        }
    }

    public static void onEvent(Context mContext, String eventID, String KEY, String VAULE) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            if (!TextUtils.isEmpty(VAULE))
                map.put(KEY, VAULE);
            MobclickAgent.onEvent(mContext, eventID, map);
        } catch (Exception ignored) {
        }

    }

    public static void onEvent(Context mContext, String eventID) {
        try {
            MobclickAgent.onEvent(mContext, eventID);
        } catch (Exception ignored) {
        }

    }
}

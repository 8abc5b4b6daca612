/*
 * Static helpers that keep small values in Android SharedPreferences: each call opens the
 * preferences file named by its tag argument in private mode and reads or writes one key in it.
 * The constants are tag and key names that callers pass in pairs, such as APPID_TAG with APP_KEY,
 * which the share dialog reads. Reads fall back to "", 0 or false when the key is absent. Writes
 * go through apply(), which returns before the disk write finishes, while the two delete methods
 * use commit(), which writes synchronously.
 */
package com.norrono.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil {
    public static final String SHARE_OBJECT_TAG = "base64";
    /**
     * Same value as SHARE_OBJECT_TAG, so both constants name one preferences file.
     */
    public static final String haha = "base64";

    public static final String LOGIN_TOEKN_TAG = "LOGIN_TOEKN_TAG";
    public static final String LOGIN_TOEKN_KEY = "LOGIN_TOEKN_KEY";

    public static final String USER_NICKNAME_TAG = "USER_NICKNAME_TAG";
    public static final String USER_NICKNAME_KEY = "USER_NICKNAME_KEY";

    public static final String NICKNAME_TAG = "NICKNAME_TAG";
    public static final String NICKNAME_KEY = "NICKNAME_KEY";

    public static final String USER_INFO_TAG = "USER_INFO_TAG";
    public static final String USER_INFO_KEY = "USER_INFO_KEY";

    public static final String MEMBERID_TAG = "MEMBERID_TAG";
    public static final String MEMBERID_KEY = "MEMBERID_KEY";

    public static final String GRABPROTEGE_TAG = "GRABPROTEGE_TAG";
    public static final String GRABPROTEGE_KEY = "GRABPROTEGE_KEY";

    public static final String NEWBIE_TIME_TAG = "NEWBIE_TIME_TAG";
    public static final String NEWBIE_TIME_KEY = "NEWBIE_TIME_KEY";

    public static final String RANK_TIME_TAG = "RANK_TIME_TAG";
    public static final String RANK_TIME_KEY = "RANK_TIME_KEY";

    public static final String SHARE_INVITE_TAG = "SHARE_INVITE_TAG";
    public static final String SHARE_INVITE_KEY = "SHARE_INVITE_KEY";

    public static final String SHARE_URL_TAG = "SHARE_URL_TAG";
    public static final String SHARE_URL_KEY = "SHARE_URL_KEY";

    public static final String WITHDRAW_TAG = "WITHDRAW_TAG";
    public static final String WITHDRAW_KEY = "WITHDRAW_KEY";

    /**
     * Has no tag constant of its own here; callers choose the file it is stored in.
     */
    public static final String MAKEMONEYS_KEY = "MAKEMONEYS_KEY";

    public static final String USER_HOME_TAG = "USER_HOME_TAG";
    public static final String USER_HOME_KEY = "USER_HOME_KEY";

    //签到
    public static final String SIGNIN_TIME_TAG = "SIGNIN_TIME_TAG";
    public static final String SIGNIN_TIME_KEY = "SIGNIN_TIME_KEY";

    //第一次签到
    public static final String SIGNINFIRST_KEY = "SIGNINFIRST_KEY";
    public static final String SIGNINFIRST_KEY_DATA = "SIGNINFIRST_KEY_DATA";

    /**
     * The stored file name is "APP_TAG", not the constant's name.
     */
    public static final String APPID_TAG = "APP_TAG";
    public static final String APP_KEY = "APP_KEY";

    /**
     * Overwrites any earlier value for the key in that file; a null value removes the entry, per
     * SharedPreferences.Editor.
     */
    public static void saveString(Context context, String tag, String key, String vaule) {
        SharedPreferences share = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        share.edit().putString(key, vaule).apply();
    }

    public static String getString(Context context, String tag, String key) {
        SharedPreferences share = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return share.getString(key, "");
    }


    public static void saveInt(Context context, String tag, String key, int value) {
        SharedPreferences share = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        share.edit().putInt(key, value).apply();

    }

    public static int getInt(Context context, String tag, String key) {
        SharedPreferences share = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return share.getInt(key, 0);
    }


    /**
     * Int overload: the value is widened to long and stored with putLong, so getLong reads it
     * back, while getInt on that key throws ClassCastException because the stored type is long.
     */
    public static void saveLong(Context context, String tag, String key, int value) {
        SharedPreferences share = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        share.edit().putLong(key, value).apply();


    }

    public static void saveLong(Context context, String tag, String key, long value) {
        SharedPreferences share = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        share.edit().putLong(key, value).apply();


    }

    public static long getLong(Context context, String tag, String key) {
        SharedPreferences share = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return share.getLong(key, 0);
    }

    /**
     * Uses the key as both the file name and the key inside it, so each flag lives in its own file
     * and getBoolean must be given the same key.
     */
    public static void saveBoolean(Context context, boolean value, String key) {
        SharedPreferences share = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        share.edit().putBoolean(key, value).apply();

    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return share.getBoolean(key, false);
    }

    /**
     * Same storage as saveString but with the value before tag and key; getData reads it back with
     * the same "" default as getString.
     */
    public static void saveData(Context context, String jsonStr, String tag, String key) {
        SharedPreferences share = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        share.edit().putString(key, jsonStr).apply();
    }


    public static String getData(Context context, String tag, String key) {
        SharedPreferences share = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return share.getString(key, "");
    }


    /**
     * Removes the entry whose key is the password argument from the SHARE_OBJECT_TAG file; any
     * exception is printed rather than thrown.
     */
    public static void deleteAuth(Context mContext, String password) {
        try {
            SharedPreferences preferences = mContext.getSharedPreferences(
                    SHARE_OBJECT_TAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(password);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one key only; other keys in the file stay.
     */
    public static void deleteKey(Context mContext, String tag, String key) {
        try {
            SharedPreferences preferences = mContext.getSharedPreferences(
                    tag, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            // commit() blocks until the change is written, so the removal is on disk when this
            // method returns.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

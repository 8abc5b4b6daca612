package com.norrono.laizhuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;

import backend.BackendServer;

import com.norrono.laizhuan.util.UMengLogin;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the tests: the backend's replacement, waiting on requests, signing in. */
public final class TestSupport {
    /**
     * Suffixes of the umeng.wx.* system properties the sign-in reads.
     */
    private static final String[] ACCOUNT = {"openid", "nickname", "headimgurl", "sex", "language",
            "city", "province", "country", "unionid"};

    private TestSupport() {
    }

    public static BackendServer server() {
        return BackendServer.startInProcess();
    }

    /** Runs the main looper until the condition holds; requests finish on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds, polling every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted main-thread work before each check, since request callbacks land there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The WeChat account the sign-in stand-in answers with, and WeChat installed. */
    public static void wechat(String openid, String nickname) {
        for (String field : ACCOUNT) {
            // Each field defaults to "<field>-<openid>", for example "city-abc". The four lines
            // below override their own fields.
            System.setProperty("umeng.wx." + field, field + "-" + openid);
        }
        System.setProperty("umeng.wx.openid", openid);
        System.setProperty("umeng.wx.nickname", nickname);
        System.setProperty("umeng.wx.sex", "1");
        System.setProperty("umeng.wx.headimgurl", server().baseUrl() + "img/head.png");
        PackageInfo info = new PackageInfo();
        // Registering this package is what makes the app see WeChat as installed.
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void logout() {
        for (String field : ACCOUNT) {
            // Clears every field, including sex and headimgurl, since both are in ACCOUNT.
            System.clearProperty("umeng.wx." + field);
        }
    }

    /** Signs in through the app's own login dialog and waits for member.login's token. */
    public static void login(final Activity activity, String openid, String nickname) {
        wechat(openid, nickname);
        // Empties the stored token first, so the wait below only succeeds once this login has
        // stored a new one.
        SharePreUtil.saveString(activity, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY", "");
        new UMengLogin(activity, null, false, null).loginDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_loginLayout).performClick();
        waitFor(() -> !TextUtils.isEmpty(
                SharePreUtil.getString(activity, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY")));
    }

    /** The inviter's id goes into the invite file, the follower signs up, the inviter signs back in. */
    public static void recruit(Activity activity, String inviter, String follower) {
        login(activity, inviter, "师傅");
        // Reads the inviter's member id now, before the follower's login replaces the stored one.
        Util.writeSdCardInfo(SharePreUtil.getString(activity, "MEMBERID_TAG", "MEMBERID_KEY"),
                activity.getString(R.string.userInfo));
        login(activity, follower, "徒弟");
        // Signing back in leaves the inviter's session active when this returns.
        login(activity, inviter, "师傅");
    }
}

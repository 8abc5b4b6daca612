/*
 * Robolectric tests of SettingActivity against the test server: login and logout, version checks
 * through UpdateVersionUtil, sharing the invite link, the help pages and changing the nickname. A
 * login is made through TestSupport, after which a freshly built settings screen is read. The
 * app's version is changed in Robolectric's package info so that it compares with the server's
 * fixed edition, which is 1.0 with code 1.
 */
package com.norrono.laizhuan.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.TestSupport;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.util.UpdateVersionUtil;
import com.norrono.laizhuan.widget.EditTextDeleteView;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.TitleMenuView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Used for the package manager, the activities started on the application and the tab cache.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    private ActivityController<SettingActivity> settings() {
        // Each call builds a new screen, so that screen reads whatever login state exists when it
        // is created.
        return Robolectric.buildActivity(SettingActivity.class).setup();
    }

    /** A signed-in settings screen (member.login through the app's own login dialog). */
    private ActivityController<SettingActivity> loggedIn(String openid, String nickname) {
        // The first screen only hosts the login; the second one is built afterwards so it starts
        // signed in.
        TestSupport.login(settings().get(), openid, nickname);
        return settings();
    }

    private boolean shown(Activity a, int id) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the app's package says of itself (the server's setting.edition is fixed). */
    private void appVersion(String name, int code) {
        // Changes Robolectric's stored package info, so later version checks read these values.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = name;
        info.versionCode = code;
    }

    @Test
    public void loginButtonShowsTheMemberAndLogoutClearsIt() {
        SettingActivity s = settings().get();
        // A signed-out screen shows the login button and hides the exit row.
        assertTrue(shown(s, R.id.login_button));
        assertFalse(shown(s, R.id.exit));

        TestSupport.wechat("set-login", "Alice");
        s.findViewById(R.id.login_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_loginLayout).performClick();
        // The exit row appears once the login reply has been handled.
        TestSupport.waitFor(() -> shown(s, R.id.exit));
        assertEquals("Alice", ((TextView) s.findViewById(R.id.id_userName)).getText().toString());
        assertTrue(((TextView) s.findViewById(R.id.user_id)).getText().toString().startsWith("ID:"));
        assertTrue(shown(s, R.id.id_levelView));
        assertFalse(shown(s, R.id.login_button));
        assertFalse(new File(FileUtils.getAppPath(), "Alice.txt").exists()); // the reply holds the token

        // A cached tab stored before logout, which the logout has to delete.
        new TabDao(app).addTabData("9", "cached");
        s.findViewById(R.id.exit).performClick();
        TestSupport.waitFor(() -> shown(s, R.id.login_button));
        // Logout leaves an empty token and empty stored user info rather than removing them.
        assertEquals("", Util.getToken(s));
        assertEquals("", SharePreUtil.getString(s, "USER_INFO_TAG", "USER_INFO_KEY"));
        assertNull(new TabDao(app).getTabData("9"));
        assertFalse(shown(s, R.id.exit));
        assertEquals(s.getString(R.string.transValue), ((TextView) s.findViewById(R.id.id_userName)).getText());
    }

    @Test
    public void versionCheckAsksForLoginThenToastsLatestOrDownloads() {
        SettingActivity out = settings().get();
        out.findViewById(R.id.version_check).performClick();
        // Signed out, the version check only opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        SettingActivity s = loggedIn("set-version", "Vic").get();
        // Same edition on both sides, so the check ends with the latestVersion toast.
        s.findViewById(R.id.version_check).performClick(); // the server's edition is the app's 1.0
        TestSupport.waitFor(() -> s.getString(R.string.latestVersion).equals(toast()));

        // Code 0 is below the server's 1, so the check downloads and opens the installer.
        appVersion("0.9", 0);
        s.findViewById(R.id.version_check).performClick();
        assertTrue(waitForInstaller().getData().getPath().contains("/Download/"));
    }

    private Intent waitForInstaller() {
        TestSupport.waitFor(() -> {
            // Peeking leaves the intent queued until the wait ends, and then it is taken and
            // checked.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer is opened with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        return install;
    }

    @Test
    public void updateCheckStoresAppsAndShareUrlAndDownloadsOnlyANewerCode() throws Exception {
        SettingActivity s = settings().get();
        // Code 1 equals the server's code, so no download should start even though the name
        // differs.
        appVersion("0.9", 1); // another name, but not a newer code than the server's 1
        UpdateVersionUtil.checkVersion(s, false);
        // The check stores the app ids and the share-invite address even when there is no update.
        TestSupport.waitFor(() -> !SharePreUtil.getString(s, "APP_TAG", "APP_KEY").isEmpty());
        assertFalse(SharePreUtil.getString(s, "SHARE_INVITE_TAG", "SHARE_INVITE_KEY").isEmpty());
        long later = System.currentTimeMillis() + 500;
        // Waits just over half a second to give any download time to start before checking that
        // none has.
        TestSupport.waitFor(() -> System.currentTimeMillis() > later);
        assertNull(shadowOf(app).getNextStartedActivity());

        appVersion("0.9", 0);
        UpdateVersionUtil.checkVersion(s, false);
        waitForInstaller();
    }

    @Test
    public void recommendFriendsLogsInThenSharesTheInviteUrl() throws Exception {
        SettingActivity s = settings().get();
        UpdateVersionUtil.checkVersion(s, false); // as MainActivity does: stores the app ids
        TestSupport.waitFor(() -> !SharePreUtil.getString(s, "APP_TAG", "APP_KEY").isEmpty());

        TestSupport.wechat("set-share", "Bob");
        s.findViewById(R.id.recommend_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_loginLayout).performClick();
        // The share sheet appears after the login that the recommend row asked for has finished.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.weixin) != null);
        // The expected link is the stored invite address, then /laizhuan/inviteapp/, then the
        // member id.
        String url = SharePreUtil.getString(s, "SHARE_INVITE_TAG", "SHARE_INVITE_KEY") + "/laizhuan/inviteapp/"
                + SharePreUtil.getString(s, "MEMBERID_TAG", "MEMBERID_KEY");
        // Clearing the log makes the WeChat share the first ShadowAction entry and the QQ share
        // the second.
        ShadowLog.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.contains("url=" + url));

        // Now signed in, the row opens the share sheet directly; sharing to QQ uses the same link
        // and closes the sheet.
        s.findViewById(R.id.recommend_friends).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.layout_qq).performClick();
        String qq = ShadowLog.getLogsForTag("ShareAction").get(1).msg;
        assertTrue(qq, qq.contains("platform=QQ") && qq.contains("url=" + url));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void serviceProtocolAndAboutUsOpenTheirPages() {
        SettingActivity s = settings().get();
        String[] titles = {s.getString(R.string.title_activity_service_protocol),
                s.getString(R.string.title_activity_about_us)};
        int[] rows = {R.id.service_protocol, R.id.about_us};
        for (int i = 0; i < 2; i++) {
            s.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(s).getNextStartedActivity();
            // Service protocol is sent with TYPE 1 and about-us with TYPE 0, so i=0 expects 1 and
            // i=1 expects 0.
            assertEquals(1 - i, intent.getIntExtra("TYPE", -1));
            AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TitleMenuView) page.findViewById(R.id.id_menuView)).getTitleName().getText());
            String url = shadowOf((WebView) page.findViewById(R.id.about_us_content)).getLastLoadedUrl();
            // Each page's WebView loads its help address, service or about.
            assertTrue(url, url.endsWith(i == 0 ? "/laizhuan/help/service" : "/laizhuan/help/about"));
        }
    }

    @Test
    public void serviceProtocolScreenOpensByItsIntent() {
        // Built with no extras, this screen still loads the service help page.
        ServiceProtocolActivity page = Robolectric.buildActivity(ServiceProtocolActivity.class).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.service_protocol_content)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/laizhuan/help/service"));
    }

    @Test
    public void changeNicknameIsSavedAndShownAndEmptyInputToasts() {
        ActivityController<SettingActivity> c = loggedIn("set-nick", "Carol");
        SettingActivity s = c.get();
        // The login row of a signed-in screen opens the nickname screen, with the current name
        // filled in.
        s.findViewById(R.id.login).performClick();
        Intent intent = shadowOf(s).getNextStartedActivity();
        ChangeNickNameActivity n = Robolectric.buildActivity(ChangeNickNameActivity.class, intent).setup().get();
        EditTextDeleteView edit = (EditTextDeleteView) n.findViewById(R.id.changeNickNameEdittext);
        assertEquals("Carol", edit.getmEditText().getText().toString());

        // The clear icon empties the field, and saving an empty name only shows the
        // inputNewNickName toast.
        edit.getmImageView().performClick();
        n.findViewById(R.id.changeNickNameButton).performClick();
        assertEquals(n.getString(R.string.inputNewNickName), toast());

        // Surrounding spaces are dropped, so " Dave " is saved and shown as "Dave".
        edit.getmEditText().setText(" Dave ");
        n.findViewById(R.id.changeNickNameButton).performClick();
        TestSupport.waitFor(n::isFinishing);
        // Pausing and resuming the settings screen makes it show the new name.
        c.pause().resume();
        assertEquals("Dave", ((TextView) s.findViewById(R.id.id_userName)).getText().toString());
    }
}

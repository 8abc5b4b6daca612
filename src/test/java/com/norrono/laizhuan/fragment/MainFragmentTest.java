/*
 * Drives the home page, MainActivity's first fragment, against the test server: sign-in,
 * pull-to-refresh, red envelopes and the page's buttons. setUp keeps the ActivityController so a
 * test can pause and resume the activity, and tearDown logs out so stored login data does not
 * carry into the next test. pull sends a synthetic drag on the scroll view and checks the refresh
 * header. waitForName waits for the nickname from the server, then idles the main looper for two
 * seconds. claimEnvelope chains login, pull and an envelope tap; the envelope tests then read the
 * result dialog and the cached USER_HOME JSON.
 */
package com.norrono.laizhuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.TestSupport;
import com.norrono.laizhuan.activites.DetailInComeActivity;
import com.norrono.laizhuan.activites.GrabRedEnvelopeActivity;
import com.norrono.laizhuan.activites.InfoMationActivity;
import com.norrono.laizhuan.activites.MainActivity;
import com.norrono.laizhuan.activites.MemberRankActivity;
import com.norrono.laizhuan.activites.NewbieActivity;
import com.norrono.laizhuan.activites.SettingActivity;
import com.norrono.laizhuan.activites.SystemInfoDetailActivity;
import com.norrono.laizhuan.activites.WeixinDownloadActivity;
import com.norrono.laizhuan.activites.WithdrawActivity;
import com.norrono.laizhuan.widget.ProfitUserInfoView;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.TitleMenuView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** WeChat sign-in and the home tab, driven through MainActivity's first page. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * Kept so homeFilledFromServer can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View home;

    @Before
    public void setUp() {
        TestSupport.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // getMainList().get(0) is the home fragment; its view is captured once, so every lookup in
        // a test goes to the same view tree.
        home = main.getMainList().get(0).getView();
    }

    @After
    public void tearDown() {
        TestSupport.logout();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void clickLoginInDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_loginLayout).performClick();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, int type) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // -1 is the default, so a screen opened without a TYPE extra is checked with -1.
        assertEquals(type, intent.getIntExtra("TYPE", -1));
    }

    /** Pulls the page down and lets go: the header shows, then the home data is fetched again. */
    private void pull() {
        View scroll = home.findViewById(R.id.scroll_view);
        long t = SystemClock.uptimeMillis();
        // Each row is {action, y}, all at x 100 with one shared timestamp: the pointer goes down
        // at y 100 and is released at 400, a 300-pixel pull, after which the header reads
        // makingMoney.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 160},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        assertEquals(main.getString(R.string.makingMoney), text(R.id.id_headerTxt));
    }

    private void waitForName(String nickname) {
        TestSupport.waitFor(() -> nickname.equals(text(R.id.user_name)));
        // Waiting two more seconds of looper time lets delayed main-thread work posted around the
        // name update run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void signInFromHome() {
        // Logged out, the login button shows and the total profit reads 0.00.
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_login).getVisibility());
        assertEquals("0.00", ((ProfitUserInfoView) home.findViewById(R.id.main_choose)).getmProfitTotal()
                .getmContent().getText().toString());

        // Before TestSupport.wechat is called, the dialog's login button only opens the WeChat
        // download page, and no login token is saved.
        home.findViewById(R.id.main_login).performClick();
        clickLoginInDialog();
        Intent download = next();
        assertEquals(WeixinDownloadActivity.class.getName(), download.getComponent().getClassName());
        WeixinDownloadActivity page = Robolectric.buildActivity(WeixinDownloadActivity.class, download).setup().get();
        assertEquals(page.getString(R.string.weixinDownload),
                ((TitleMenuView) page.findViewById(R.id.id_menuView)).getTitleName().getText().toString());
        assertTrue(SharePreUtil.getString(main, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY").isEmpty());

        // After TestSupport.wechat the same two clicks sign in: the nickname is shown and saved, a
        // member id is stored and the login button hides.
        TestSupport.wechat("home-signin", "阿明");
        home.findViewById(R.id.main_login).performClick();
        clickLoginInDialog();
        waitForName("阿明");
        assertEquals(View.GONE, home.findViewById(R.id.main_login).getVisibility());
        assertEquals("阿明", SharePreUtil.getString(main, "NICKNAME_TAG", "NICKNAME_KEY"));
        assertFalse(SharePreUtil.getString(main, "MEMBERID_TAG", "MEMBERID_KEY").isEmpty());
    }

    @Test
    public void homeFilledFromServer() {
        TestSupport.login(main, "home-fill", "小红");
        // TestSupport.login stores the login, but the page still shows the logged-out state until
        // a pull fetches the home data again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_login).getVisibility());
        pull();
        waitForName("小红");
        assertEquals(main.getString(R.string.readyMakeMoney), text(R.id.id_headerTxt));
        Spanned rank = (Spanned) ((TextView) home.findViewById(R.id.user_rank)).getText();
        // The rank text carries exactly one ImageSpan.
        assertEquals(1, rank.getSpans(0, rank.length(), ImageSpan.class).length);
        assertEquals("0.00", text(R.id.currentMoneyValue));
        assertTrue(SharePreUtil.getString(main, "USER_HOME_TAG", "USER_HOME_KEY").contains("小红"));
        // back on the page, message.noread: unread welcome messages, broadcast lines in the marquee
        controller.pause().resume();
        // The wait ends once the marquee text contains the closing bracket that the broadcast
        // lines carry.
        TestSupport.waitFor(() -> text(R.id.id_systemInfoContents).contains("】"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_newInfoRed).getVisibility());
        home.findViewById(R.id.id_systemInfoContents).performClick();
        Intent detail = next();
        assertEquals(SystemInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The message detail is opened with a non-empty message id under "id".
        assertFalse(detail.getStringExtra("id").isEmpty());
    }

    /** Signs in, pulls the page, opens the envelope that is due and waits for what follows; returns the envelope. */
    private Dialog claimEnvelope(String openid, String nickname) {
        TestSupport.login(main, openid, nickname);
        pull();
        waitForName(nickname);
        // After the home data loads, the envelope is the latest dialog; tapping it is complete
        // once a different dialog becomes the latest.
        Dialog envelope = ShadowDialog.getLatestDialog();
        assertTrue(envelope.isShowing());
        envelope.findViewById(R.id.id_envelopeImg).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != envelope);
        return envelope;
    }

    @Test
    public void envelopeClaimedAndCredited() {
        Dialog envelope = claimEnvelope("home-red", "阿红");
        // Claiming closes the envelope, and the next dialog shows 1.00 followed by the element
        // unit string.
        assertFalse(envelope.isShowing());
        assertEquals("1.00" + main.getString(R.string.element),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_money)).getText());
        // code "2": the home figures are fetched again after a short delay
        TestSupport.waitFor(() -> SharePreUtil.getString(main, "USER_HOME_TAG", "USER_HOME_KEY")
                .contains("\"surplus\":\"1.00\""));
        // The cached JSON updates before the page does, so the looper is run past the delay before
        // currentMoneyValue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1.00", text(R.id.currentMoneyValue));
    }

    /** Code "2" refreshes the page on the main thread after the delay: a sign-out meanwhile shows the logged-out page. */
    @Test
    public void envelopeRefreshAfterSignOutShowsLoggedOut() {
        claimEnvelope("home-red-out", "阿走");
        // Clearing the token while the delayed refresh is pending makes that refresh find no
        // login.
        SharePreUtil.saveString(main, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY", "");
        TestSupport.waitFor(() -> home.findViewById(R.id.main_login).getVisibility() == View.VISIBLE);
        assertEquals("0.00", ((ProfitUserInfoView) home.findViewById(R.id.main_choose)).getmProfitTotal()
                .getmContent().getText().toString());
    }

    /** An invite file names the inviter at sign-in; with two envelopes due, code "1" brings the next at once. */
    @Test
    public void nextEnvelopeFollowsAtOnce() {
        // TestSupport.recruit signs in the pupil under the master, which leaves two envelopes due
        // in this test.
        TestSupport.recruit(main, "home-master", "home-pupil");
        pull();
        waitForName("师傅");
        Dialog envelope = ShadowDialog.getLatestDialog();
        // The count before the tap is the baseline for the two dialogs the claim brings.
        int shown = ShadowDialog.getShownDialogs().size();
        // Requests now run on the calling thread, so one turn of the looper takes the claim's
        // reply, the home request that code "1" sends and that reply. Code "2" would bring the
        // envelope back only 1.5 s later, from its own thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        envelope.findViewById(R.id.id_envelopeImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the result dialog, then the envelope again
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        // Code "1" shows the same envelope dialog object again rather than a new one.
        assertSame(envelope, ShadowDialog.getLatestDialog());
        envelope.findViewById(R.id.id_envelopeImg).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != envelope);
        // The second envelope pays 0.50.
        assertEquals("0.50" + main.getString(R.string.element),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_money)).getText());
    }

    @Test
    public void gridAndButtonsOpenTheirScreens() {
        GridView grid = home.findViewById(R.id.gridview);
        // screens and types line up by grid position, and -1 means no TYPE extra. The null at
        // index 4 is the withdraw item that opens only the login dialog here; it later opens
        // WithdrawActivity with TYPE 4. Index 2 opens WithdrawActivity with TYPE 3 at once.
        Class<?>[] screens = {NewbieActivity.class, DetailInComeActivity.class, WithdrawActivity.class,
                MemberRankActivity.class, null, NewbieActivity.class};
        int[] types = {0, -1, 3, -1, 0, 5};
        for (int i = 0; i < screens.length; i++) {
            // Position i is passed as both the position and the id.
            grid.performItemClick(grid.getChildAt(i), i, i);
            if (screens[i] != null) {
                assertOpens(screens[i], types[i]);
            }
        }
        // withdraw asks for sign-in first, then opens the withdraw page
        assertEquals(null, next());
        TestSupport.wechat("home-grid", "阿强");
        clickLoginInDialog();
        // Sign-in finishes asynchronously, so peekNextStartedActivity is polled without taking the
        // intent that assertOpens reads next.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertOpens(WithdrawActivity.class, 4);

        home.findViewById(R.id.setting).performClick();
        assertOpens(SettingActivity.class, -1);
        // The avatar opens SettingActivity just as the settings button does.
        home.findViewById(R.id.main_head_icon).performClick();
        assertOpens(SettingActivity.class, -1);
        home.findViewById(R.id.infomation).performClick();
        assertOpens(InfoMationActivity.class, -1);

        // the floating envelope: a tap opens the grab page, a drag only moves it
        View suspense = home.findViewById(R.id.id_suspense);
        touch(suspense, MotionEvent.ACTION_DOWN, 50, 50);
        // Moving 2 pixels across and 1 down between down and up still counts as a tap.
        touch(suspense, MotionEvent.ACTION_UP, 52, 51);
        assertOpens(GrabRedEnvelopeActivity.class, -1);
        int top = suspense.getTop();
        touch(suspense, MotionEvent.ACTION_DOWN, 50, 50);
        touch(suspense, MotionEvent.ACTION_MOVE, 50, 10);
        touch(suspense, MotionEvent.ACTION_UP, 50, 10);
        // Dragging from y 50 to 10 moves the view up 40 pixels and opens nothing.
        assertEquals(top - 40, suspense.getTop());
        assertEquals(null, next());
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}

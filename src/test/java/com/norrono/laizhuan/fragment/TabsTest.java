/*
 * Covers MainActivity's sign-in, recruit and ranking tabs and DetailInComeActivity's followers tab
 * against the test server, with a new MainActivity for each test and a logout after it. tab clicks
 * a bottom item and gives waitFor a turn; checkIn presses the attendance button on the page at
 * main-list index 1. The check-in tests follow the dialogs that answer each check-in. The recruit
 * test checks the invite URL in the ShareAction log, and the ranking test checks that the pager is
 * filled again after a detach and attach. The last test drives JWStyleAlertDialog directly.
 */
package com.norrono.laizhuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.TestSupport;
import com.norrono.laizhuan.activites.DetailInComeActivity;
import com.norrono.laizhuan.activites.MainActivity;
import com.norrono.laizhuan.util.JWStyleAlertDialog;
import com.norrono.laizhuan.widget.ProfitItemTwoTextView;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The sign-in, recruit and ranking tabs of MainActivity, and the income screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.logout();
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
    }

    private void checkIn() {
        // Main-list index 1 is the sign-in page, whose view holds id_attendanceMoney.
        main.getMainList().get(1).getView().findViewById(R.id.id_attendanceMoney).performClick();
    }

    @Test
    public void firstCheckInGreetsThenSecondIsRefused() {
        tab(R.id.main_singIn);
        // Logged out, opening the tab shows the login dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.id_loginLayout));
        TestSupport.login(main, "tabs-first", "阿签");
        checkIn();
        // A new user's first check-in answers with a greeting dialog that holds id_firstImg.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.id_firstImg) != null);
        Dialog greeting = ShadowDialog.getLatestDialog();
        assertTrue(greeting.isShowing());
        tab(R.id.main_first);
        // Switching to another tab closes the greeting.
        assertFalse(greeting.isShowing());

        tab(R.id.main_singIn);
        checkIn();
        // A second check-in is refused with this toast, and the earlier greeting stays closed.
        TestSupport.waitFor(() -> "今天已经签到".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(greeting.isShowing());
    }

    @Test
    public void checkInShowsDaysAndRewardAndLeadsToMakeMoney() {
        // With SIGNINFIRST_KEY saved as true, the check-in answers with the dialog that holds
        // id_signDay instead of the greeting.
        SharePreUtil.saveBoolean(main, true, SharePreUtil.SIGNINFIRST_KEY);
        TestSupport.login(main, "tabs-days", "阿天");
        tab(R.id.main_singIn);
        checkIn();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.id_signDay) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A new user has checked in one day in a row and is rewarded 0.10.
        assertEquals("已连续签到1天", ((TextView) dialog.findViewById(R.id.id_signDay)).getText().toString());
        assertEquals("奖励0.10元", ((TextView) dialog.findViewById(R.id.id_signInMoney)).getText().toString());
        dialog.findViewById(R.id.id_shareBtn).performClick();
        assertFalse(dialog.isShowing());
        // The dialog's share button closes it and moves the pager to index 2, the make-money page.
        assertEquals(2, main.getViewPager().getCurrentItem());
    }

    @Test
    public void recruitShowsQrAndSharesInviteUrl() {
        tab(R.id.main_recruit);
        Button invite = main.getMainList().get(3).getView().findViewById(R.id.now_invite);
        // The invite button is disabled while logged out.
        assertFalse(invite.isEnabled());
        TestSupport.login(main, "tabs-recruit", "阿招");
        TestSupport.waitFor(() -> !SharePreUtil.getString(main, "SHARE_INVITE_TAG", "SHARE_INVITE_KEY").isEmpty());
        // Leaving and re-entering the tab after the invite data is stored enables the button and
        // fills the QR image.
        tab(R.id.main_ranking);
        tab(R.id.main_recruit);
        ImageView qr = main.getMainList().get(3).getView().findViewById(R.id.scan_pic);
        TestSupport.waitFor(() -> invite.isEnabled() && qr.getDrawable() != null);

        invite.performClick();
        // The log is cleared after the share dialog opens, so entry 0 is the share sent by the
        // weixin click.
        ShadowLog.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        String memberId = SharePreUtil.getString(main, "MEMBERID_TAG", "MEMBERID_KEY");
        // The shared URL ends with the member id stored at sign-in.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg
                .contains("url=" + TestSupport.server().baseUrl() + "laizhuan/inviteapp/" + memberId));
    }

    @Test
    public void rankingOpensOnTheTotal() {
        TestSupport.login(main, "tabs-rank", "阿排");
        tab(R.id.main_ranking);
        ViewPager pager = main.getMainList().get(4).getView().findViewById(R.id.id_viewpager);
        // The three ranking tabs arrive with the server reply; the pager opens on index 2, the
        // total, and the progress layout has been removed from the view.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(2, pager.getCurrentItem());
        assertNull(main.getMainList().get(4).getView().findViewById(R.id.id_jwProgressLayout));
        assertEquals("总榜", pager.getAdapter().getPageTitle(2));
        XListView total = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.id_listView);
        // The wrapped adapter leaves out XListView's header and footer, so its count covers data
        // rows only.
        ListAdapter rows = ((HeaderViewListAdapter) total.getAdapter()).getWrappedAdapter();
        assertTrue(rows.getCount() > 0);
        View first = rows.getView(0, null, total);
        // Each amount starts with the fullwidth yen sign.
        assertTrue(((ProfitItemTwoTextView) first.findViewById(R.id.id_profitRight)).getmTitle().getText()
                .toString().startsWith("￥"));

        // its view made again (the fragment kept), the tab fills the new pager when shown again
        Fragment ranking = main.getMainList().get(4);
        // commitNow detaches and attaches at once, so the view is rebuilt while the same Fragment
        // instance is kept.
        main.getSupportFragmentManager().beginTransaction().detach(ranking).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(ranking).commitNow();
        tab(R.id.main_first);
        tab(R.id.main_ranking);
        ViewPager again = ranking.getView().findViewById(R.id.id_viewpager);
        // A different ViewPager shows the view was rebuilt; the wait then checks that it gets its
        // three tabs again.
        assertTrue(again != pager);
        TestSupport.waitFor(() -> again.getAdapter().getCount() == 3);
    }

    /** The income screen's followers tab: a refresh that fails stops its spinner. */
    @Test
    public void followersRefreshThatFailsStops() {
        TestSupport.recruit(main, "tabs-master", "tabs-pupil");
        DetailInComeActivity detail = Robolectric.buildActivity(DetailInComeActivity.class).setup().get();
        ViewPager pager = detail.findViewById(R.id.id_viewpager);
        // Waits for all four income tabs and for a view at index 1, the followers tab.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4
                && ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView() != null);
        XListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.id_listView);
        // The recruited pupil gives exactly one follower row.
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // With the token expired, the refresh triggered below fails.
        SharePreUtil.saveString(main, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY", "expired");
        // The touch goes from y 10 to 500, far enough for a pull refresh on release; each event is
        // recycled after use because obtain takes it from a pool.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            MotionEvent event = MotionEvent.obtain(0, 0, step[0], 20, step[1], 0);
            list.onTouchEvent(event);
            event.recycle();
        }
        // Position 0 is the XListView header, which holds the refresh progress view.
        View progress = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // When the failed refresh stops, the progress view becomes INVISIBLE, not GONE.
        TestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void secondCheckInDialogCountsDownAndSlidesAndRefreshAnimates() {
        JWStyleAlertDialog dialogs = new JWStyleAlertDialog(main);
        List<String> done = new ArrayList<>();
        // The callback records that the slide finished; the second argument is null here.
        dialogs.showSingInTwo(() -> done.add("done"), null);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) reward.findViewById(R.id.iv_icon)).getDrawable());
        TextView slide = reward.findViewById(R.id.tv_slide);
        // A positive count is shown before the signwWorking text, and 0 switches the text to
        // signwWorked.
        dialogs.setText(3);
        assertEquals("3" + main.getString(R.string.signwWorking), slide.getText().toString());
        dialogs.setText(0);
        assertEquals(main.getString(R.string.signwWorked), slide.getText().toString());
        long now = SystemClock.uptimeMillis();
        // A horizontal drag on the slider from x 10 to 400, with each event 500 ms after the down
        // time, finishes the slide and runs the callback exactly once.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent event = MotionEvent.obtain(now, now + 500, step[0], step[1], 20, 0);
            reward.findViewById(R.id.slider).dispatchTouchEvent(event);
            event.recycle();
        }
        assertEquals("[done]", done.toString());

        // refreshNewData shows a dialog whose loadings background is an AnimationDrawable that is
        // already running.
        dialogs.refreshNewData();
        ImageView loading = ShadowDialog.getLatestDialog().findViewById(R.id.loadings);
        assertTrue(((AnimationDrawable) loading.getBackground()).isRunning());
    }
}

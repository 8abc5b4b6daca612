/*
 * Robolectric tests that drive the screens reached from home against the test server from
 * TestSupport.server(), signing out after each test. Members are made by calling the app's own
 * member.login through HttpRequest and waiting on its callback. Most tests then sign in by
 * clicking the latest login dialog, after TestSupport.wechat has set up the identity it answers
 * with. The WebView shadow keeps what a page posts so that it can be checked. Openids end in
 * System.nanoTime() so that each run gets fresh members.
 */
package com.norrono.laizhuan.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.TestSupport;
import com.norrono.laizhuan.datebase.TabDao;
import com.norrono.laizhuan.fragment.ColumnFragment;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.laizhuan.widget.GrabLinearlayout;
import com.norrono.laizhuan.widget.ProfitItemTwoTextView;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/** The screens opened from home: tutorial/FAQ, income, withdraw, levels, followers, envelopes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreensTest.PostingWebView.class)
public class HomeScreensTest {

    /** Keeps what the page posts, since the host WebView loads nothing. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Stays null until the page posts, so tests poll it with waitFor to know the post has
         * happened.
         */
        String url;
        /**
         * The raw post data, which the withdraw test sends to the server again to see whom it
         * identifies.
         */
        byte[] body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.body = postData;
        }
    }

    @Before
    public void setUp() {
        // Called before each test; tests later compare posted urls against the baseUrl() of the
        // server it returns.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Ends each test's session through TestSupport.logout().
        TestSupport.logout();
    }

    /** A member made through the app's own member.login call; returns its member id. */
    private static String join(String openid, String parentId) throws Exception {
        // A null parentId makes a member with no master, as masterOf does for the master itself.
        HttpParamsEntity entity = new HttpParamsEntity();
        entity.setApi("member.login");
        entity.setOpenid(openid);
        entity.setParentid(parentId);
        // If the request fails, call returns "{}", so getJSONObject throws and the test fails here
        // instead of going on without an id.
        return new JSONObject(call(entity)).getJSONObject("memberInfo").getString("member_id");
    }

    private static String call(HttpParamsEntity entity) {
        // A one-slot array, because the anonymous callback can only write into a variable that is
        // effectively final.
        final String[] reply = new String[1];
        HttpRequest.requestHttpParams(entity, new HttpRequestCallback() {
            public void onRequestSuccess(String json) {
                reply[0] = json;
            }

            public void onRequestFail(String error, int errorCode) {
                // A failure still stores a value, so the wait below ends instead of running until
                // waitFor gives up.
                reply[0] = "{}";
            }
        });
        // The reply may come back on another thread, so this polls until the callback has filled
        // the slot.
        TestSupport.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** A new member with that many followers, and WeChat answering for it. */
    private static void masterOf(String openid, int followers) throws Exception {
        // For example, openid "m" with 3 followers makes "m", then "m-f0", "m-f1" and "m-f2", each
        // joined with m's member id as parent.
        String id = join(openid, null);
        for (int i = 0; i < followers; i++) {
            join(openid + "-f" + i, id);
        }
        // The WeChat identity is set only after the followers exist, so a later login dialog signs
        // in as the master.
        TestSupport.wechat(openid, "师傅");
    }

    private static void clickLogin() {
        // Needs a login dialog to be the most recent dialog shown, so call it right after the
        // screen that opens one.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_loginLayout).performClick();
    }

    private static int rows(ListView list) {
        // Unwraps the adapter so header and footer views are not counted; the cast holds only
        // while the list wraps its adapter for headers or footers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static <T extends Activity> T open(Class<T> type, String key, int value) {
        // setup() runs create, start, resume and makes the screen visible before the screen is
        // returned.
        return Robolectric.buildActivity(type, new Intent().putExtra(key, value)).setup().get();
    }

    @Test
    public void faqRowsOpenOneAtATimeAndComeFromTheCacheNextTime() {
        // A copy cached on an earlier day is fetched again.
        new TabDao(RuntimeEnvironment.getApplication()).addTabData("5", "{\"list\":[{\"question\":\"旧\"}]}");
        // Today's start minus one millisecond puts the stored time on the previous day, so the
        // one-row cached copy has to be replaced by the server's reply.
        SharePreUtil.saveLong(RuntimeEnvironment.getApplication(), "NEWBIE_TIME_TAG", "NEWBIE_TIME_KEY", Util.getTodayTimeMillis() - 1);
        NewbieActivity faq = open(NewbieActivity.class, "TYPE", 5);
        LinearLayout rows = faq.findViewById(R.id.id_layout);
        // The cached copy had one row, so three rows means the server's list has been shown.
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        assertEquals(faq.getString(R.string.commonQuestion),
                ((TextView) faq.findViewById(R.id.id_titleName)).getText().toString());
        assertEquals("签到断了怎么办？", ((ProfitItemTwoTextView) rows.getChildAt(1)).getmTitle().getText().toString());
        // The first row starts expanded; clicking row 2 opens it and closes row 0, and clicking it
        // again leaves every row closed.
        assertOpen(rows, 0);
        rows.getChildAt(2).performClick();
        assertOpen(rows, 2);
        rows.getChildAt(2).performClick();
        assertOpen(rows, -1);

        // No wait here: three rows right away means the fresh list was cached with today's time
        // and read back from the cache.
        LinearLayout again = open(NewbieActivity.class, "TYPE", 5).findViewById(R.id.id_layout);
        assertEquals(3, again.getChildCount());
    }

    private static void assertOpen(LinearLayout rows, int open) {
        // Passing -1 matches no index, so every row's content must be GONE.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(i == open ? View.VISIBLE : View.GONE,
                    ((ProfitItemTwoTextView) rows.getChildAt(i)).getmContent().getVisibility());
        }
    }

    @Test
    public void incomeLogsInFillsTheTabsAndBlankTabsLeadBack() throws Exception {
        // Eleven followers is one more than a page of ten, so load-more should add exactly one
        // row.
        masterOf("income-" + System.nanoTime(), 11);
        // MainActivity is created before the income screen, and its context is used at the end to
        // read the preference the blank button writes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DetailInComeActivity detail = Robolectric.buildActivity(DetailInComeActivity.class,
                new Intent().putExtra("key", "income")).setup().get();
        clickLogin();
        ViewPager pager = detail.findViewById(R.id.id_viewpager);
        // The tabs appear only once the login has finished, and the screen opened with "income"
        // starts on tab 2.
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals(2, pager.getCurrentItem());

        ColumnFragment followers = (ColumnFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        TestSupport.waitFor(() -> followers.getView() != null);
        ListView list = followers.getView().findViewById(R.id.id_listView);
        // The first page holds ten of the eleven followers.
        assertEquals(10, rows(list));
        followers.onLoadMore();
        TestSupport.waitFor(() -> rows(list) == 11);

        // The master has no reads yet, so tab 0 shows its blank view, whose button closes the
        // screen and stores 2 under GRABPROTEGE.
        View reads = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals(detail.getString(R.string.readNews), ((TextView) reads.findViewById(R.id.blank_word)).getText().toString());
        reads.findViewById(R.id.blank_button).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(2, SharePreUtil.getInt(main, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY"));

        // Tab 3's blank button opens WithdrawActivity with TYPE 3, the lucky-draw page checked in
        // another test.
        View luck = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
        luck.findViewById(R.id.blank_button).performClick();
        Intent draw = shadowOf(detail).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(3, draw.getIntExtra("TYPE", 0));
    }

    @Test
    public void refreshedReadsTabIsCachedForTheNextVisit() {
        // A bare Activity is enough as the context for logging in.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.login(host, "reads-" + System.nanoTime(), "阅读");
        DetailInComeActivity detail = Robolectric.buildActivity(DetailInComeActivity.class).setup().get();
        ViewPager pager = detail.findViewById(R.id.id_viewpager);
        TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        ColumnFragment reads = (ColumnFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // Sharing page "1" credits a read before the refresh, so the refreshed list has something
        // to store.
        share(host, "1");
        reads.onRefresh();
        TabDao tabs = new TabDao(host);
        // The reads tab is cached under key "100"; the test polls until the refresh has written
        // it.
        TestSupport.waitFor(() -> tabs.getTabData("100") != null);
        assertTrue(tabs.getTabData("100").contains("\"read\""));
    }

    @Test
    public void incomeShowsItsStoredCopyUntilTheRepliesReplaceIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.login(host, "again-" + System.nanoTime(), "再读");
        share(host, "1");
        waitForReads(1);
        share(host, "2");
        waitForReads(2);
    }

    /** A share of that article, which credits the member with a read. */
    private static void share(Activity host, String pageId) {
        HttpParamsEntity share = new HttpParamsEntity();
        share.setApi("news.share");
        // The share is credited to whoever holds the token stored when the host logged in.
        share.setToken(Util.getToken(host));
        share.setPage_id(pageId);
        // The reply is not checked; only its effect on the reads list is.
        call(share);
    }

    /**
     * Opens the income screen, lets it lay out before its request goes, as a device would, and
     * waits until its reads tab shows that many rows.
     */
    private static void waitForReads(int count) {
        // While this executor is in place, AsyncTasks are collected instead of run, so the
        // screen's request cannot finish during setup.
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ViewPager pager = Robolectric.buildActivity(DetailInComeActivity.class).setup().get().findViewById(R.id.id_viewpager);
        // Idling the main looper lets all pending layout and UI work finish before any request
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The normal executor goes back in before the collected tasks run, so any task they start
        // is run as usual and not collected.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
        requests.forEach(Runnable::run);
        TestSupport.waitFor(() -> {
            // The adapter can be there with no tabs yet, so the count is checked before reading
            // tab 0.
            View page = pager.getAdapter().getCount() > 0 ? ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() : null;
            return page != null && rows(page.findViewById(R.id.id_listView)) == count;
        });
    }

    @Test
    public void withdrawLogsInAndPostsTheEncryptedTokenToThePageTheServerNames() throws Exception {
        // No member is made first; the login on the withdraw page signs in with this WeChat
        // identity.
        TestSupport.wechat("withdraw-" + System.nanoTime(), "提现");
        WithdrawActivity page = open(WithdrawActivity.class, "TYPE", 4);
        clickLogin();
        PostingWebView web = Shadow.extract(page.findViewById(R.id.id_webview));
        TestSupport.waitFor(() -> web.url != null);
        // TYPE 4 leads to the page/home address on the test server.
        assertEquals(TestSupport.server().baseUrl() + "page/home", web.url);

        // Sending the captured body to that address checks what it carries: a 200 reply whose page
        // contains the nickname "提现" shows the body names this member.
        HttpURLConnection post = (HttpURLConnection) new URL(web.url).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(web.body);
        }
        assertEquals(HttpURLConnection.HTTP_OK, post.getResponseCode());
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("提现"));

        // The right-hand menu button leads to the income screen opened with "income".
        page.findViewById(R.id.id_rightBtn).performClick();
        Intent details = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailInComeActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("income", details.getStringExtra("key"));
    }

    @Test
    public void luckyDrawIsFullScreenAndItsImageClosesIt() {
        TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), "draw-" + System.nanoTime(), "抽奖");
        WithdrawActivity draw = open(WithdrawActivity.class, "TYPE", 3);
        PostingWebView web = Shadow.extract(draw.findViewById(R.id.id_webview));
        TestSupport.waitFor(() -> web.url != null);
        // TYPE 3 loads page/draw, with the title bar hidden and the window full screen.
        assertEquals(TestSupport.server().baseUrl() + "page/draw", web.url);
        assertEquals(View.GONE, draw.findViewById(R.id.id_menuView).getVisibility());
        assertTrue((draw.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The grab image closes the draw screen.
        draw.findViewById(R.id.choujiaong_grab).performClick();
        assertTrue(draw.isFinishing());
    }

    @Test
    public void memberLevelsMarkTheMembersLevel() {
        TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), "level-" + System.nanoTime(), "等级");
        MemberRankActivity ranks = Robolectric.buildActivity(MemberRankActivity.class).setup().get();
        // The latest dialog is the screen's loading dialog; when it hides, the levels have loaded.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        ListView list = ranks.findViewById(R.id.member_rank);
        // Six level rows, where the first row uses view type 0 and the second view type 1.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
    }

    @Test
    public void followersPageByTenAndRefreshStartsOver() throws Exception {
        masterOf("protege-" + System.nanoTime(), 11);
        ProtegeActivity protege = Robolectric.buildActivity(ProtegeActivity.class).setup().get();
        clickLogin();
        ListView list = protege.findViewById(R.id.id_listView);
        TestSupport.waitFor(() -> rows(list) == 10);
        // Load-more adds the eleventh follower, and refresh goes back to the first page of ten.
        protege.onLoadMore();
        TestSupport.waitFor(() -> rows(list) == 11);
        protege.onRefresh();
        TestSupport.waitFor(() -> rows(list) == 10);
    }

    @Test
    public void noFollowersShowsTheBlankWhoseButtonGoesToTheRecruitTab() {
        // A WeChat identity with no member behind it yet, so the signed-in member has no
        // followers.
        TestSupport.wechat("lonely-" + System.nanoTime(), "孤单");
        ProtegeActivity protege = Robolectric.buildActivity(ProtegeActivity.class).setup().get();
        clickLogin();
        View blank = protege.findViewById(R.id.blank);
        TestSupport.waitFor(() -> blank.getVisibility() == View.VISIBLE);
        protege.findViewById(R.id.blank_button).performClick();
        // This blank button stores 3 under GRABPROTEGE, where the reads tab's blank stores 2, then
        // closes the screen.
        assertEquals(3, SharePreUtil.getInt(protege, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY"));
        assertTrue(protege.isFinishing());
    }

    @Test
    public void envelopesShowTheirStatesClaimOneAndPromptForTheRest() {
        TestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), "red-" + System.nanoTime(), "红包");
        GrabRedEnvelopeActivity grab = Robolectric.buildActivity(GrabRedEnvelopeActivity.class).setup().get();
        // The first envelope row in the new-customer group.
        GrabLinearlayout first = (GrabLinearlayout) ((LinearLayout) grab.findViewById(R.id.new_customer_grab)).getChildAt(0);
        // The left image shows once the envelope states have loaded from the server; the right
        // image stays GONE.
        TestSupport.waitFor(() -> first.getLeftImg().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, first.getRightImg().getVisibility());

        // Tapping the left envelope opens a dialog, and tapping its image claims it; the claimed
        // envelope loses its image and gets the zhuce_hui background.
        first.getLeftText().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_envelopeImg).performClick();
        TestSupport.waitFor(() -> first.getLeftImg().getVisibility() == View.GONE);
        assertEquals(R.mipmap.zhuce_hui, shadowOf(first.getLeftText().getBackground()).getCreatedFromResId());

        // The right envelope is not claimed; instead it prompts with sendEnvelope, and confirming
        // stores 3 under GRABPROTEGE and closes the screen.
        first.getRightText().performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(grab.getString(R.string.sendEnvelope),
                ((TextView) prompt.findViewById(R.id.grab_dialog_content)).getText().toString());
        prompt.findViewById(R.id.grab_dialog_commit).performClick();
        assertEquals(3, SharePreUtil.getInt(grab, "GRABPROTEGE_TAG", "GRABPROTEGE_KEY"));
        assertTrue(grab.isFinishing());
    }
}

/*
 * Exercises the make-money tab's article lists through MainActivity, signing in with a different
 * openid in each test. openTab clicks the tab and waits for list "1". pages, list and fragment
 * find the ArticleFragments in MakeMoneyActivity's child fragment manager, either by their
 * POSITION argument or by their ListView, and rows counts data rows only. Tests page with the
 * footer or onLoadMore, refresh, and save "expired" as the login token to make requests fail. They
 * also open rows into ArticlesDetailActivity and check share dialogs through ShadowDialog and the
 * ShareAction log.
 */
package com.norrono.laizhuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.TestSupport;
import com.norrono.laizhuan.activites.ArticlesDetailActivity;
import com.norrono.laizhuan.activites.MainActivity;
import com.norrono.laizhuan.activites.MakeMoneyActivity;
import com.norrono.laizhuan.util.HttpRequest;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The make-money tab's article lists, the article detail and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {
    /**
     * Rebuilt before each test; every helper reads its fragments and dialogs.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs in, opens the make-money tab and waits for the first page of the latest list. */
    private ListView openTab(String openid) {
        TestSupport.login(main, openid, "Reader");
        main.findViewById(R.id.main_money_image).performClick();
        // list("1") is null until the fragment has a view, so the wait checks that first and only
        // then counts its rows.
        TestSupport.waitFor(() -> list("1") != null && rows(list("1")) > 0);
        return list("1");
    }

    /** The make-money tab's pages, which it keeps in its own fragment manager. */
    private List<Fragment> pages() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MakeMoneyActivity) {
                // Returns the pages of the first MakeMoneyActivity found; if the tab has not been
                // added yet the list is empty and list() returns null.
                return f.getChildFragmentManager().getFragments();
            }
        }
        return Collections.emptyList();
    }

    private ListView list(String position) {
        for (Fragment f : pages()) {
            // f.getView() is checked first because a page without a created view has no list to
            // return; POSITION is the string each page was given.
            if (f instanceof ArticleFragment && f.getView() != null
                    && position.equals(f.getArguments().getString("POSITION"))) {
                return (ListView) f.getView().findViewById(R.id.id_listView);
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        // getCount includes header and footer views, so they are subtracted: one header, one
        // footer and 10 articles give 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static boolean shown(int id) {
        // Only dialogs still showing count, so a dismissed dialog with the same view id does not
        // end a wait.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listLoadsShowsTheGuideAndPages() {
        ListView latest = openTab("mm-list");
        // The first page holds 10 articles, and the guide dialog with id_firstLayout is up on
        // first opening.
        assertEquals(10, rows(latest));
        assertTrue(shown(R.id.id_firstLayout));

        fragment(latest).onLoadMore();
        // The next page adds 2, giving 12 rows.
        TestSupport.waitFor(() -> rows(latest) == 12);
        // The title's right button reloads the current tab from its first page.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MakeMoneyActivity) {
                f.getView().findViewById(R.id.id_rightBtn).performClick();
            }
        }
        TestSupport.waitFor(() -> rows(latest) == 10);

        ((ViewPager) main.findViewById(R.id.article_viewpager)).setCurrentItem(1);
        // Pager index 1 is the list whose POSITION is "2", which holds 3 rows.
        TestSupport.waitFor(() -> list("2") != null && rows(list("2")) == 3);
    }

    private ArticleFragment fragment(ListView list) {
        for (Fragment f : pages()) {
            if (f instanceof ArticleFragment && f.getView() != null
                    && f.getView().findViewById(R.id.id_listView) == list) {
                return (ArticleFragment) f;
            }
        }
        return null;
    }

    /** The list's footer, whose click loads the next page while loading more is on. */
    private static View footer(ListView list) {
        // The footer is the adapter's last item; for a footer the header-aware adapter hands back
        // the list's own footer view, so clicks on it act on this list.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Failed requests (an expired login) leave the lists usable, and paging follows the rows shown. */
    @Test
    public void pagingRecoversFromFailuresAndRefreshes() {
        ListView latest = openTab("mm-paging");
        ViewPager pager = main.findViewById(R.id.article_viewpager);
        String token = Util.getToken(main);
        // The saved token is kept in token and overwritten, so the requests that follow are
        // refused until it is restored below.
        SharePreUtil.saveString(main, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY", "expired");
        // the second list's first request fails: the list shows again
        pager.setCurrentItem(1);
        // The list is hidden while its first page loads and becomes visible again even though that
        // load fails.
        assertEquals(View.GONE, list("2").getVisibility());
        TestSupport.waitFor(() -> list("2").getVisibility() == View.VISIBLE);
        pager.setCurrentItem(0);
        // a failed load-more stops its spinner and asks for the same page next time
        View footer = footer(latest);
        footer.performClick();
        // The progress bar hiding shows the failed request has ended; the next click must fetch
        // the same page again and reach 12 rows.
        TestSupport.waitFor(() -> footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
        SharePreUtil.saveString(main, "LOGIN_TOEKN_TAG", "LOGIN_TOEKN_KEY", token);
        footer.performClick();
        TestSupport.waitFor(() -> rows(latest) == 12);
        // the last page turned loading more off; a refresh with a full page turns it on again
        fragment(latest).onRefresh();
        TestSupport.waitFor(() -> rows(latest) == 10);
        footer.performClick();
        TestSupport.waitFor(() -> rows(latest) == 12);
        // back on the list, the stored first page starts it over, and paging with it
        pager.setCurrentItem(1);
        TestSupport.waitFor(() -> rows(list("2")) == 3);
        pager.setCurrentItem(0);
        // Page 0 reloads its stored first page of 10 rows, and the footer then fetches page 2
        // again.
        TestSupport.waitFor(() -> rows(latest) == 10);
        footer.performClick();
        TestSupport.waitFor(() -> rows(latest) == 12);
    }

    @Test
    public void rowOpensTheArticleWhoseShareButtonOpensTheShareSheet() {
        ListView latest = openTab("mm-open");
        // The first data row comes right after the headers; clicking it starts the detail with a
        // READURL under the server's news/ path.
        latest.getAdapter().getView(latest.getHeaderViewsCount(), null, latest).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticlesDetailActivity.class.getName(), intent.getComponent().getClassName());
        String readUrl = intent.getStringExtra("READURL");
        assertTrue(readUrl.startsWith(TestSupport.server().baseUrl() + "news/"));

        ArticlesDetailActivity detail =
                Robolectric.buildActivity(ArticlesDetailActivity.class, intent).setup().get();
        // The detail's WebView loads exactly the URL passed in the intent.
        assertEquals(readUrl, shadowOf((WebView) detail.findViewById(R.id.id_webContent)).getLastLoadedUrl());
        detail.findViewById(R.id.id_shareBtn).performClick();
        TestSupport.waitFor(() -> shown(R.id.weixin));
    }

    @Test
    public void shareFromTheListIsReportedAndCredited() {
        ListView latest = openTab("mm-share");
        View row = latest.getAdapter().getView(latest.getHeaderViewsCount(), null, latest);
        String title = ((TextView) row.findViewById(R.id.id_shareArticleTitle)).getText().toString();
        row.findViewById(R.id.id_shareButton).performClick();
        TestSupport.waitFor(() -> shown(R.id.weixin));
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        // The share is logged with its platform and the row's title; entry 0 is the first
        // ShareAction line.
        String log = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(log, log.contains("platform=WEIXIN title=" + title));

        AtomicReference<String> profit = new AtomicReference<>();
        HttpParamsEntity entity = new HttpParamsEntity();
        entity.setApi("member.profit");
        entity.setType("1");
        entity.setToken(Util.getToken(main));
        // member.profit with type 1 is requested directly with the signed-in token. Both callbacks
        // store the reply, so the wait also ends on failure. The reply must mention the shared
        // title to show the share was credited.
        HttpRequest.requestHttpParams(entity, new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String value) {
                profit.set(value);
            }

            @Override
            public void onRequestFail(String value, int failCode) {
                profit.set(value);
            }
        });
        TestSupport.waitFor(() -> profit.get() != null);
        assertTrue(profit.get(), profit.get().contains(title));
    }

    @Test
    public void loggedOutTabAndShareAskForLogin() {
        // Logged out, opening the tab shows the login dialog; it is dismissed so that the last
        // check reads the dialog opened by the detail's right button.
        main.findViewById(R.id.main_money_image).performClick();
        TestSupport.waitFor(() -> shown(R.id.id_loginLayout));
        ShadowDialog.getLatestDialog().dismiss();
        // The detail is opened by hand with PAGEID and READURL, with no list row involved.
        Intent intent = new Intent(main, ArticlesDetailActivity.class).putExtra("PAGEID", "1")
                .putExtra("READURL", TestSupport.server().baseUrl() + "news/1");
        ArticlesDetailActivity detail =
                Robolectric.buildActivity(ArticlesDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.id_rightBtn).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.id_loginLayout));
    }
}

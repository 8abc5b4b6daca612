/*
 * Drives the library's and the app's custom views inside a Robolectric activity with synthetic
 * touches and clicks, then checks their visible state and the callbacks they fire. Each test puts
 * its view on screen through show, which also drains the main looper so that layout and posted
 * work are done before any assertion. Listeners write short strings into the shared calls list, so
 * an assertion on its toString checks both the order and the count of callbacks. A few tests also
 * cover a download receiver, a progress overlay and the share dialog.
 */
package com.norrono.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.laizhuan.util.Tool;
import com.norrono.laizhuan.widget.EditTextDeleteView;
import com.norrono.laizhuan.widget.TransView;
import com.norrono.library.pulltozoomview.PullToZoomBase;
import com.norrono.library.pulltozoomview.PullToZoomScrollViewEx;
import com.norrono.library.receiver.DownLoadReceiver;
import com.norrono.library.swipemenulistview.SwipeMenuListView;
import com.norrono.library.util.JWProgressbar;
import com.norrono.library.util.PostShare;
import com.norrono.library.view.AboutView;
import com.norrono.library.view.EdittextView;
import com.norrono.library.view.FeedBackView;
import com.norrono.library.view.XListView;
import com.norrono.library.widget.LoadingImageView;
import com.norrono.library.widget.PagerSlidingTabStrip;
import com.norrono.library.widget.ViewPagerTitleSlip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    /**
     * Callback log written by the listeners. JUnit 4 creates a new instance for each test method,
     * so the log starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so setContentView and
        // layout behave as they would on a visible screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends View> T show(T view) {
        activity.setContentView(view);
        // Runs everything queued on the paused main looper, such as layout passes and posted
        // runnables, so sizes and child views exist when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Builds one event whose down time and event time are equal and whose meta state is 0, with
     * coordinates relative to the given view. The event is recycled after dispatch, and the looper
     * is drained so that work the view posted, such as scroller steps, has run.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down, then a move to the midpoint, then a move to the end, then an up, so a move
     * threshold sees the motion in two steps; for example drag(list, 50, 10, 50, 60) moves to y 35
     * and then to y 60.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    private XListView.IXListViewListener recorder() {
        return new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        };
    }

    /**
     * Wires the recorder, fills one simple_list_item_1 row per string and shows the list. It
     * returns the same instance typed as the caller's subclass, so a SwipeMenuListView keeps its
     * type.
     */
    private <T extends XListView> T list(T list, String... rows) {
        list.setXListViewListener(recorder());
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        return show(list);
    }

    @Test
    public void loadMoreTurnedOffHidesTheFooterAndOnBringsItBack() {
        XListView list = list(new XListView(activity, null), "a", "b");
        View footer = list.findViewById(R.id.id_footLayout);
        View content = list.findViewById(R.id.xlistview_footer_content);
        list.setPullLoadEnable(true);
        // The second click comes before stopLoadMore while a load is still pending, so the test
        // expects it to be dropped.
        footer.performClick();
        footer.performClick();
        assertEquals("one load at a time", 1, calls.size());
        // Ends the pending load so that a later click can start a new one.
        list.stopLoadMore();

        list.setPullLoadEnable(false);
        assertEquals(View.GONE, content.getVisibility());
        // With loading turned off, a footer click must not add a callback.
        footer.performClick();
        assertEquals(1, calls.size());

        list.setPullLoadEnable(true);
        assertEquals(View.VISIBLE, content.getVisibility());
        footer.performClick();
        assertEquals("[more, more]", calls.toString());
    }

    @Test
    public void onlyAPullPastTheHeaderHeightRefreshes() {
        XListView list = list(new XListView(activity, null), "a", "b");
        View header = list.findViewById(R.id.xlistview_header_content);
        // A 50 px pull (y 10 to 60) must not refresh, while the 240 px pull on the next drag must.
        drag(list, 50, 10, 50, 60);
        assertTrue(calls.isEmpty());
        drag(list, 50, 10, 50, 250);
        assertEquals("[refresh]", calls.toString());
        // While refreshing, the container's layout height is expected to equal the content's
        // measured height, so the header shows at full size; stopRefresh then collapses it to 0.
        assertEquals(header.getHeight(), ((View) header.getParent()).getLayoutParams().height);
        list.stopRefresh();
        assertEquals(0, ((View) header.getParent()).getLayoutParams().height);
    }

    @Test
    public void swipedRowMenuClickReportsTheAdapterPosition() {
        SwipeMenuListView list = new SwipeMenuListView(activity, null);
        list.setMenuCreator(Tool.getCreator(activity));
        // Holds the position and the menu index; -1 marks a callback that never came. It is an
        // array so that the anonymous listener can write to it.
        final int[] got = {-1, -1};
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, com.norrono.library.swipemenulistview.SwipeMenu menu, int index) {
                got[0] = position;
                got[1] = index;
            }
        });
        list(list, "a", "b", "c");
        // Child 0 is the pull-down header, so child 2 holds adapter row 1.
        View row = list.getChildAt(2);
        // The vertical centre of that row, in list coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        int width = list.getWidth();
        // Drags 180 px to the left, starting 20 px inside the right edge.
        drag(list, width - 20, y, width - 200, y);
        // The finger moved 180 px, but the row is expected to settle 80 px open.
        assertEquals(80, row.getScrollX());

        // A tap at the same point now lands on the revealed menu. The listener should get adapter
        // position 1 and menu item 0, and the row should close again (scrollX back to 0).
        touch(list, MotionEvent.ACTION_DOWN, width - 20, y);
        touch(list, MotionEvent.ACTION_UP, width - 20, y);
        assertEquals(1, got[0]);
        assertEquals(0, got[1]);
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void tabStripFollowsThePagerAndATabTapTurnsIt() {
        ViewPager pager = new ViewPager(activity);
        // Three pages of plain views titled T0, T1 and T2; the strip is expected to use these
        // titles as tab labels.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "T" + position;
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
        // The listener is registered on the strip, not on the pager, so the test expects the strip
        // to forward the pager's page selections.
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                calls.add("page " + position);
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(strip, ViewGroup.LayoutParams.MATCH_PARENT, 44);
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, 300);
        strip.setViewPager(pager);
        show(root);
        // The strip's first child is expected to be the row holding one view per tab.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals("T1", ((TextView) tabs.getChildAt(1)).getText().toString());

        // Passing false switches the page at once, without a scroll animation.
        pager.setCurrentItem(2, false);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        View tab = tabs.getChildAt(1);
        // Subtracts the strip's horizontal scroll to turn the tab's centre from tab-row
        // coordinates into strip coordinates.
        float x = tab.getLeft() + tab.getWidth() / 2f - strip.getScrollX();
        touch(strip, MotionEvent.ACTION_DOWN, x, 20);
        touch(strip, MotionEvent.ACTION_UP, x, 20);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab.isSelected());
        // Page 2 comes from setCurrentItem and page 1 from the tap, in that order.
        assertEquals("[page 2, page 1]", calls.toString());
    }

    @Test
    public void pullingDownAtTheTopGrowsTheHeaderAndReleaseRestoresIt() {
        PullToZoomScrollViewEx zoom = new PullToZoomScrollViewEx(activity, null);
        View zoomView = new View(activity);
        // A zoom view 100 px tall, so the header container is expected to measure 100 px at rest.
        zoomView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        zoom.setZoomView(zoomView);
        zoom.setHeaderView(new TextView(activity));
        zoom.setScrollContentView(new TextView(activity));
        zoom.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZooming(int newScrollValue) {
                calls.add("zoom " + newScrollValue);
            }

            @Override
            public void onPullZoomEnd() {
                calls.add("end");
            }
        });
        show(zoom);
        View container = zoom.getmHeaderContainer();
        assertEquals(100, container.getHeight());

        // The finger goes down at y 50 and moves to y 100, then to y 250, 200 px in all. Only the
        // second move is expected to report: one zoom value of -100, with the container grown from
        // 100 to 200 px.
        touch(zoom, MotionEvent.ACTION_DOWN, 50, 50);
        touch(zoom, MotionEvent.ACTION_MOVE, 50, 100);
        touch(zoom, MotionEvent.ACTION_MOVE, 50, 250);
        assertEquals("[zoom -100]", calls.toString());
        assertEquals(200, container.getHeight());

        // On release the listener gets end, and the container returns to the zoom view's 100 px.
        touch(zoom, MotionEvent.ACTION_UP, 50, 250);
        assertEquals("[zoom -100, end]", calls.toString());
        assertEquals(100, container.getHeight());
    }

    @Test
    public void customViewsInflateTheirLayoutsAndShowTheAttributesSet() {
        // The attribute sets built here reach the constructors as if they came from layout XML.
        // Icon values are drawable resources and text values are literal strings.
        AboutView about = new AboutView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aboutIcon, "@mipmap/logo")
                .addAttribute(R.attr.explainIcon, "@mipmap/wenti")
                .addAttribute(R.attr.explainView, "说明")
                .addAttribute(R.attr.customerIcon, "@mipmap/fankui")
                .addAttribute(R.attr.customerView, "客服")
                .addAttribute(R.attr.contactIcon, "@mipmap/guanyu")
                .addAttribute(R.attr.contactView, "联系").build());
        assertNotNull(about.getmAboutIcon().getDrawable());
        assertNotNull(about.getmExplainIcon().getDrawable());
        assertNotNull(about.getmCustomerIcon().getDrawable());
        assertNotNull(about.getmContactIcon().getDrawable());
        assertEquals("说明 客服 联系", about.getmExplainView().getText() + " " + about.getmCustomerView().getText()
                + " " + about.getmContactView().getText());

        FeedBackView feedback = new FeedBackView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.feedbackHintText, "意见")
                .addAttribute(R.attr.contactText, "qq")
                .addAttribute(R.attr.remarkText, "备注")
                .addAttribute(R.attr.remarkTextColor, "#ff0000").build());
        assertEquals("意见", feedback.getmFeedBackEdit().getHint().toString());
        // No text colour attribute is given for the feedback field, so the test expects black.
        assertEquals(Color.BLACK, feedback.getmFeedBackEdit().getCurrentTextColor());
        assertEquals("qq", feedback.getmContactEdit().getText().toString());
        assertEquals("备注", feedback.getmRemarkView().getText().toString());
        // The remark colour "#ff0000" is expected to be parsed into Color.RED.
        assertEquals(Color.RED, feedback.getmRemarkView().getCurrentTextColor());

        // An empty attribute set must still inflate the child views.
        EdittextView edit = new EdittextView(activity, Robolectric.buildAttributeSet().build());
        assertNotNull(edit.getLeftTextView());
        assertNotNull(edit.getCenterEdittext());
        assertNotNull(new ViewPagerTitleSlip(activity).getmTabStrip());
    }

    @Test
    public void appViewsBuiltInCodeOrForPasswordsShowWhatTheyHold() {
        assertEquals(1, new TransView(activity).getChildCount());
        // The inputType attribute "1" is expected to make the inner field a password field, that
        // is text class with the password variation.
        EditTextDeleteView password = new EditTextDeleteView(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.norrono.laizhuan.R.attr.EditTextDeleteView_edittext_inputType, "1").build());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                password.getmEditText().getInputType());
        // The returned drawable is expected to have its bounds set to a 20 by 20 square at the
        // origin.
        Rect top = Tool.setDrawableTopPic(activity, com.norrono.laizhuan.R.mipmap.huiyuan).getBounds();
        assertEquals(new Rect(0, 0, 20, 20), top);
    }

    @Test
    public void loadingDotsStopTickingOnceTheViewIsDetached() throws InterruptedException {
        LoadingImageView loading = show(new LoadingImageView(activity));
        loading.startTimerTask();
        loading.startImgTask(new ImageView(activity));
        // Waits at most 250 × 20 ms = 5 s until the started tasks put something on the main
        // looper.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        assertFalse("the dots tick", shadowOf(Looper.getMainLooper()).isIdle());
        // Replacing the content detaches the loading view.
        show(new View(activity));
        Thread.sleep(500);
        // Drains what was queued before the detach. The second 600 ms sleep must then leave the
        // looper idle, which shows that no further ticks arrive.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(600);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void progressBarShownTwiceOrWhileFinishingDoesNotThrow() {
        FrameLayout frame = show(new FrameLayout(activity));
        JWProgressbar bar = new JWProgressbar(activity, frame);
        bar.showArticle();
        bar.showArticle();
        // Showing twice must add the overlay only once.
        assertEquals(1, frame.getChildCount());
        activity.finish();
        // After finish, show and showArticle pass only if they throw nothing.
        new JWProgressbar(activity, frame).show();
        new JWProgressbar(activity, frame).showArticle();
    }

    @Test
    public void aFailedDownloadStartsNoInstall() {
        // Records download id 7 under "app". No download with that id was ever enqueued, so the
        // completion broadcast for it must not start an install activity.
        activity.getSharedPreferences("downloadapp", Context.MODE_PRIVATE).edit().putLong("app", 7).commit();
        new DownLoadReceiver().onReceive(activity, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theShareSheetOpensBeforeTheUpdateCheckStoredAnyApp() {
        // Most arguments are null here, and the share dialog must still open and contain the
        // WeChat entry.
        new PostShare(activity, null, "http://h/share", "n", null, null, null).postShare();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.weixin));
    }
}

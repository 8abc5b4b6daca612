/*
 * Robolectric tests of the message screen's three tabs, the detail screen they open and the
 * push-message handler, against the test server. Each test gets the server and a bare host
 * Activity in setUp and is signed out in tearDown. Helpers open InfoMationActivity, wait until its
 * tabs have views, and read or swipe-delete rows in a tab's list.
 */
package com.norrono.laizhuan.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.TestSupport;
import com.norrono.laizhuan.adapter.FragmentAdapter;
import com.norrono.laizhuan.widget.NewsView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The message tabs (open, read, delete) and a push message's notification. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * A bare Activity that acts as the context for TestSupport's login and recruit calls.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestSupport.server();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.logout();
    }

    private static InfoMationActivity open() {
        InfoMationActivity info = Robolectric.buildActivity(InfoMationActivity.class).setup().get();
        ViewPager pager = info.findViewById(R.id.mViewPager);
        // Waiting until the third tab's fragment has a view lets the tests read tabs 0 to 2
        // without waiting again.
        TestSupport.waitFor(() -> pager.getAdapter() != null && page(info, 2) != null);
        return info;
    }

    private static View page(InfoMationActivity info, int index) {
        ViewPager pager = info.findViewById(R.id.mViewPager);
        return ((FragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static ListView list(InfoMationActivity info, int index) {
        return page(info, index).findViewById(R.id.info_listview);
    }

    private static int rows(ListView list) {
        // Leaves out header and footer views whether or not the adapter is wrapped, so a count of
        // 0 means the tab has no messages.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Swipe menu's "delete" of the row at adapter position 0. */
    private static void deleteFirst(ListView list) {
        // Builds the row for the first data position; child 1 of the row is the swipe menu and
        // child 0 of that is its delete label.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        // Checking the label's text makes a layout change fail here instead of clicking the wrong
        // view.
        assertEquals(list.getContext().getString(R.string.delete), delete.getText().toString());
        delete.performClick();
    }

    @Test
    public void tabsOpenReadAndDelete() {
        // After this recruit, the checks below expect two system messages, no withdraw messages
        // and one follower message.
        TestSupport.recruit(host, "msg-master", "msg-pupil");

        InfoMationActivity info = open();
        NewsView news = info.findViewById(R.id.newsview);
        assertEquals("2", news.getSystemInfoNum().getText().toString());
        // A count of zero is hidden with INVISIBLE rather than shown as "0".
        assertEquals(View.INVISIBLE, news.getGetMoneyInfoNum().getVisibility());
        assertEquals("1", news.getFollowerInfoNum().getText().toString());
        assertEquals(1, rows(list(info, 2)));
        assertEquals(View.VISIBLE, page(info, 1).findViewById(R.id.info_blank).getVisibility());

        // Tapping the recruit label moves to tab 2, colors the follower label and hides the system
        // tab's underline.
        news.getRecruit().performClick();
        ViewPager pager = info.findViewById(R.id.mViewPager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(info.getResources().getColor(R.color.colorff973a), news.getFollowerInfo().getCurrentTextColor());
        assertEquals(View.GONE, news.getSystemInfoLine().getVisibility());
        news.getSystem().performClick();
        assertEquals(0, pager.getCurrentItem());

        // reading the first row opens its detail, moves it below the unread one and lowers the count
        ListView system = list(info, 0);
        // Position 1 holds the first message, so the list has one header at position 0.
        assertEquals(2, rows(system));
        Map<?, ?> first = (Map<?, ?>) system.getItemAtPosition(1);
        system.performItemClick(null, 1, 1);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(SystemInfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", news.getSystemInfoNum().getText().toString());
        assertEquals(first, system.getItemAtPosition(2));
        // The detail screen loads the message itself, so the test waits for its title before
        // comparing title and content with the row's map.
        SystemInfoDetailActivity detail = Robolectric.buildActivity(SystemInfoDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.system_info_title);
        TestSupport.waitFor(() -> title.getText().length() > 0);
        assertEquals(first.get("title"), title.getText().toString());
        assertEquals(first.get("content"),
                ((TextView) detail.findViewById(R.id.system_info_content)).getText().toString());

        // deleting both rows empties the tab and the server forgets them
        deleteFirst(system);
        // deleteFirst removes the row at position 1, which after the read is the unread one, so
        // the unread count drops to zero and is hidden.
        assertEquals(View.INVISIBLE, news.getSystemInfoNum().getVisibility());
        deleteFirst(system);
        assertEquals(0, rows(system));
        assertEquals(View.VISIBLE, page(info, 0).findViewById(R.id.info_blank).getVisibility());
        // A newly opened screen also shows no system messages, so the deletes reached the server.
        assertEquals(0, rows(list(open(), 0)));
    }

    @Test
    public void pushPostsNotificationThatOpensDetail() throws Exception {
        TestSupport.login(host, "msg-push", "阿推");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a payload that is not JSON is dropped without a notification
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app,
                new UMessage(new JSONObject().put("custom", "not json")));
        // Idling the main looper runs any work the handler posted before the notification count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());

        // The message id "1" is what the detail screen later loads.
        String custom = "{\"id\":\"1\",\"type\":\"1\",\"title\":\"推送的消息\"}";
        UMessage msg = new UMessage(new JSONObject().put("custom", custom));
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, msg);
        shadowOf(Looper.getMainLooper()).idle();

        // One notification, titled with the systemInfo string and showing the pushed title as its
        // text.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.systemInfo), shadowOf(notification).getContentTitle().toString());
        assertEquals("推送的消息", shadowOf(notification).getContentText().toString());

        // The intent saved in the notification's PendingIntent opens the detail screen, which
        // cancels the notification.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<SystemInfoDetailActivity> open = Robolectric.buildActivity(SystemInfoDetailActivity.class, intent).setup();
        SystemInfoDetailActivity detail = open.get();
        assertEquals(0, shadowOf(manager).size());
        TextView title = detail.findViewById(R.id.system_info_title);
        TestSupport.waitFor(() -> title.getText().length() > 0);
        assertTrue(((TextView) detail.findViewById(R.id.system_info_data)).getText().length() > 0);
        open.pause().newIntent(new Intent(intent).putExtra("id", "2")).resume(); // another message for the open screen
        TestSupport.waitFor(() -> title.getText().toString().equals("收徒奖励"));

        // A custom click action shows the raw custom payload as a toast.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        assertEquals(custom, ShadowToast.getTextOfLatestToast());
    }
}

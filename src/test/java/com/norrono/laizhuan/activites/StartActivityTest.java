/*
 * Drives the launch flow and MainActivity's bottom bar under Robolectric, with
 * TestSupport.server() called before each test to provide the test server. afterSplash builds
 * StartActivity, waits until its splash thread finishes it, and returns the intent it started. A
 * test can then follow the chain from splash to guide to main. The FIRSTENTER preference the
 * splash writes decides whether a later launch skips the guide. The other tests build MainActivity
 * directly and check page switching, label colours and the two-press back exit.
 */
package com.norrono.laizhuan.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.TestSupport;
import com.norrono.laizhuan.util.Constant;
import com.norrono.library.util.SharePreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private Intent afterSplash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // the splash thread starts the next screen, writes FIRSTENTER, then finishes
        TestSupport.waitFor(start::isFinishing);
        // getNextStartedActivity takes the first intent this splash instance started, so each call
        // sees only its own launch.
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideThenMainAndLaterRunsGoStraightToMain() {
        Intent guide = afterSplash();
        assertEquals(LeadActivity.class.getName(), guide.getComponent().getClassName());
        // The splash has stored "no" under FIRSTENTER, read here with a null preference name; the
        // second afterSplash at the end depends on that value.
        assertEquals("no", SharePreUtil.getString(
                org.robolectric.RuntimeEnvironment.getApplication(), null, Constant.FIRSTENTER));

        LeadActivity lead = Robolectric.buildActivity(LeadActivity.class, guide).setup().get();
        ViewGroup pages = lead.findViewById(R.id.startViewPager);
        // Only the page whose lead_button is visible gets clicked, so the loop does not depend on
        // which page carries the button; that click must start MainActivity.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.lead_button);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(lead).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test sees the stored FIRSTENTER and goes straight to
        // MainActivity without the guide.
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void bottomItemsSwitchPagesAndRecolour() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int orange = main.getResources().getColor(R.color.colorffa451);
        int grey = main.getResources().getColor(R.color.color939393);
        // items and words line up by page index; the 0 in words marks the money image, which has
        // no label and so is skipped in the colour check.
        int[] items = {R.id.main_first, R.id.main_singIn, R.id.main_money_image, R.id.main_recruit,
                R.id.main_ranking};
        int[] words = {R.id.main_word, R.id.main_singIn_word, 0, R.id.main_recruit_word,
                R.id.main_ranking_word};
        for (int page = 0; page < items.length; page++) {
            main.findViewById(items[page]).performClick();
            // The condition is always true, so this call only gives waitFor's own handling a turn
            // before the current item is read.
            TestSupport.waitFor(() -> true);
            assertEquals(page, main.getViewPager().getCurrentItem());
            for (int w = 0; w < words.length; w++) {
                // Only the clicked page's label is orange: after clicking page 3 (recruit), index
                // 3 is orange and indexes 0, 1 and 4 are grey.
                if (words[w] != 0) {
                    assertEquals(w == page ? orange : grey,
                            ((TextView) main.findViewById(words[w])).getCurrentTextColor());
                }
            }
        }
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press leaves the activity running; a second press sent straight after
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}

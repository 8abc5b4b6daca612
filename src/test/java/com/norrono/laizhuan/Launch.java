/*
 * Walks the app's screens under Robolectric: it starts the in-process backend, opens
 * StartActivity, and repeatedly waits for the current screen to finish or start another, then
 * builds the started activity from its intent. After each screen is built, its visible texts are
 * printed. On the lead pager it clicks each page's shown lead button; the walk ends at the first
 * screen that is neither the lead nor the start screen, or when a screen finishes without starting
 * another.
 */
package com.norrono.laizhuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrono.laizhuan.activites.LeadActivity;
import com.norrono.laizhuan.activites.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: runs the app in Robolectric and prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(activity);
        while (true) {
            final Activity current = activity;
            // The lambda needs an effectively final copy of the loop variable. waitFor fails the
            // run after its timeout.
            TestSupport.waitFor(() -> current.isFinishing()
                    || shadowOf(current).peekNextStartedActivity() != null);
            // Takes the queued intent; null means the screen finished without starting another,
            // which ends the walk.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                return;
            }
            // The intent is passed in so the new activity receives its extras.
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            print(activity);
            if (activity instanceof LeadActivity) {
                ViewGroup pages = activity.findViewById(R.id.startViewPager);
                for (int i = 0; i < pages.getChildCount(); i++) {
                    // Each pager child is expected to hold a lead_button; only the one currently
                    // shown is clicked.
                    View button = pages.getChildAt(i).findViewById(R.id.lead_button);
                    if (button.isShown()) {
                        button.performClick();
                    }
                }
            } else if (!(activity instanceof StartActivity)) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the target class named in the intent's component; if it cannot be loaded, the
            // run fails with an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first, in child order. A hidden view's whole subtree is skipped, because isShown also
     * checks ancestors. Only non-empty TextView texts are appended to the same list, which is
     * returned.
     */
    static List<String> visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static void print(Activity activity) {
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": "
                + visibleTexts(activity.getWindow().getDecorView(), new ArrayList<String>()));
    }
}

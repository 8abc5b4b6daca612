/*
 * Robolectric tests of the feedback screen against the in-process backend. One test signs in,
 * checks that the phone field's clear icon empties it, sends valid feedback, then waits for the
 * screen to close and checks the toast. The other checks the ten-character minimum on the content
 * field, both signed out and signed in.
 */
package com.norrono.laizhuan.activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrono.laizhuan.R;
import com.norrono.laizhuan.TestSupport;
import com.norrono.laizhuan.widget.EditTextDeleteView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerFeedBackActivityTest {
    private CustomerFeedBackActivity f;

    @Before
    public void setUp() {
        // The backend must be running before the activity is built, in case it makes requests on
        // creation.
        TestSupport.server();
        f = Robolectric.buildActivity(CustomerFeedBackActivity.class).setup().get();
    }

    /**
     * Each input is an EditTextDeleteView wrapper; getmEditText and getmImageView reach its text
     * field and clear icon.
     */
    private EditTextDeleteView field(int id) {
        return (EditTextDeleteView) f.findViewById(id);
    }

    private EditText content() {
        return field(R.id.id_feedContent).getmEditText();
    }

    @Test
    public void validFeedbackIsSentToastedAndClosesAndClearIconsEmptyFields() {
        TestSupport.login(f, "fb-send", "Erin");
        field(R.id.id_mobile).getmEditText().setText("13800000000");
        field(R.id.id_mobile).getmImageView().performClick();
        assertEquals("", field(R.id.id_mobile).getmEditText().getText().toString());

        content().setText("The articles load slowly at night.");
        f.findViewById(R.id.id_commit).performClick();
        // Sending runs off the main thread, so the test polls until the activity finishes before
        // reading the toast.
        TestSupport.waitFor(f::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void underTenCharactersKeepsCommitOffAndShowsTheHint() {
        Button commit = (Button) f.findViewById(R.id.id_commit);
        View hint = f.findViewById(R.id.id_feedToast);
        // Nine characters is one below the minimum: commit is not clickable and the hint shows. At
        // ten characters, commit becomes clickable and the hint is gone.
        content().setText("123456789");
        assertFalse(commit.isClickable());
        assertEquals(View.VISIBLE, hint.getVisibility());

        content().setText("1234567890");
        assertTrue(commit.isClickable());
        assertEquals(View.GONE, hint.getVisibility());

        content().setText("");
        commit.performClick(); // signed out: the login dialog
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.login(f, "fb-short", "Finn");
        // "too short" is nine characters, so once signed in the click shows the hint again and the
        // screen stays open.
        content().setText("too short");
        commit.performClick();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertFalse(f.isFinishing());
    }
}

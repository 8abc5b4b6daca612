/*
 * Attaches a JWTextWatcher to a plain EditText and keeps the boolean it last reported. The watcher
 * is expected to cut text beyond max and report true for any non-empty text, or, when checkMin is
 * set, to report false until the length reaches min.
 */
package com.norrono.library.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.norrono.library.interfaces.JWTextWatcherListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JWTextWatcherTest {
	/**
	 * A Boolean rather than a boolean, so null means no callback yet.
	 */
	private Boolean last;

	private EditText watched(int max, int min, boolean checkMin) {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.addTextChangedListener(new JWTextWatcher(edit, max, min, checkMin, new JWTextWatcherListener() {
			@Override
			public void onCallback(boolean ok) {
				last = ok;
			}
		}));
		return edit;
	}

	@Test
	public void cutsAtMaxAndReportsAnyText() {
		EditText edit = watched(10, 1, false);
		edit.setText("abcdefghijkl");
		assertEquals("abcdefghij", edit.getText().toString());
		assertEquals(true, last);
		edit.setText("");
		assertEquals(false, last);
	}

	@Test
	public void reportsMinimumLengthWhenChecked() {
		EditText edit = watched(200, 10, true);
		// "short" has 5 characters, below the minimum of 10; "long enough" has 11.
		edit.setText("short");
		assertEquals(false, last);
		edit.setText("long enough");
		assertEquals(true, last);
	}
}

/*
 * Checks Util's day window, random numbers and lenient conversions. getTodayTimeMillis is expected
 * to be today's local midnight, and isToday to hold from that instant until the next midnight. The
 * converters turn null, JSON null and text that is not a number into "" or 0 instead of throwing.
 */
package com.norrono.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void todayRunsFromMidnightToMidnight() {
		long start = Util.getTodayTimeMillis();
		assertTrue(Util.isToday(start));
		assertTrue(Util.isToday(System.currentTimeMillis()));
		assertFalse(Util.isToday(start - 1));
		// 25 hours after midnight lies past the next midnight even on a 25-hour day at a clock
		// change.
		assertFalse(Util.isToday(start + 24L * 3600 * 1000 + 3600 * 1000));
		assertFalse(Util.isToday(0));
	}

	@Test
	public void randomNumbersStayValidIndexes() {
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 300; i++) {
			// Over 300 draws, the range 1 to 3 must produce every value and nothing else, and
			// getRandomNumber(20) must stay within 0 to 19.
			seen.add(Util.getRandomNumber(1, 3));
			int id = Util.getInt(Util.getRandomNumber(20));
			assertTrue(id >= 0 && id < 20);
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("1", "2", "3")), seen);
	}

	@Test
	public void valuesConvertForScreens() {
		assertEquals("", Util.getString(null));
		assertEquals("", Util.getString(JSONObject.NULL));
		assertEquals("7", Util.getString(7));
		assertEquals(3, Util.getInt("3"));
		// Fractions are cut off rather than rounded, as 2.7 and "2.5" both give 2.
		assertEquals(2, Util.getInt(2.7));
		assertEquals(2, Util.getInt("2.5"));
		assertEquals(0, Util.getInt("abc"));
		assertEquals(0, Util.getInt(null));
		assertEquals(1.5f, Util.getFloat("1.5"), 0f);
		assertEquals(0f, Util.getFloat(""), 0f);
	}
}

/*
 * Treats TabDao as a text cache keyed by type: an unknown type reads null, a second add for "7"
 * replaces the first, and a new TabDao instance sees stored rows. Deleting "7" leaves "70" in
 * place, so types match whole, not by prefix.
 */
package com.norrono.laizhuan.datebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabDaoTest {

	@Test
	public void cacheHoldsOneTextPerType() {
		TabDao dao = new TabDao(RuntimeEnvironment.getApplication());
		assertNull(dao.getTabData("7"));
		assertTrue(dao.addTabData("7", "first"));
		assertTrue(dao.addTabData("70", "other"));
		assertTrue(dao.addTabData("7", "second"));
		assertEquals("second", dao.getTabData("7"));
		assertEquals("other", new TabDao(RuntimeEnvironment.getApplication()).getTabData("70"));
		dao.deleteTabData("7");
		assertNull(dao.getTabData("7"));
		assertEquals("other", dao.getTabData("70"));
	}
}

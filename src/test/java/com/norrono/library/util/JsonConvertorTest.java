/*
 * Checks JsonConvertor parsing. Numbers and strings keep their values and nested objects stay
 * JSON, while text that is not JSON gives null. A missing list key or an empty array string gives
 * an empty list.
 */
package com.norrono.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonConvertorTest {

	@Test
	public void mapKeepsValuesAndRejectsBadJson() {
		Map<String, Object> map = JsonConvertor.getMap("{\"money\":1.5,\"id\":3,\"name\":\"a\",\"sub\":{\"x\":1}}");
		assertEquals("1.5", Util.getString(map.get("money")));
		assertEquals(3, Util.getInt(map.get("id")));
		assertEquals("a", map.get("name"));
		// A nested object is kept as a JSON value whose toString prints it compactly.
		assertEquals("{\"x\":1}", map.get("sub").toString());
		assertNull(JsonConvertor.getMap("not json"));
	}

	@Test
	public void listsOfRows() {
		List<Map<String, Object>> rows = JsonConvertor.getList("{\"list\":[{\"id\":1},{\"id\":2}]}", "list");
		assertEquals(2, rows.size());
		assertEquals(2, Util.getInt(rows.get(1).get("id")));
		assertTrue(JsonConvertor.getList("{}", "list").isEmpty());
		assertEquals("b", JsonConvertor.jsonArray2List("[{\"a\":\"b\"}]").get(0).get("a"));
		assertTrue(JsonConvertor.jsonArray2List("").isEmpty());
		// Under "k", the objects in the array "x" are merged into one map: {"a":1} and {"b":2}
		// become a single map holding both a and b.
		Map<String, Object> merged = JsonConvertor.getMapInMapMap("{\"k\":{\"x\":[{\"a\":1},{\"b\":2}]}}", "k").get("x");
		assertEquals(1, merged.get("a"));
		assertEquals(2, merged.get("b"));
	}
}

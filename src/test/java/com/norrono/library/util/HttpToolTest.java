/*
 * Checks the request signature. getCrc is expected to sort keys, skip null values and any existing
 * crc entry, append the app secret and hash the result. RestApi's URL must end with the same crc,
 * and it must carry the values URL-encoded while the signature covers the raw values.
 */
package com.norrono.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class HttpToolTest {

	@Test
	public void crcSignsSortedRawParamsWithSecretLikeRestApi() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("b", "2");
		map.put("api", "member.login");
		map.put("a", "1");
		map.put("token", null);
		map.put("crc", "old");
		// sha1("a=1&api=member.login&b=2YOUR_APP_SECRET")
		assertEquals("b2b0246afb355fb606edca2922023f8866f9d02e", HttpTool.getCrc(map));

		RestApi api = new RestApi("http://h/", HttpTool.APP_SECRET);
		api.addParam("b", "2");
		api.addParam("api", "member.login");
		api.addParam("a", "1");
		assertTrue(api.toString().endsWith("crc=" + HttpTool.getCrc(map)));

		// The URL carries the value encoded; the signature stays over the raw value.
		api.addParam("q", "a b&c=");
		map.put("q", "a b&c=");
		assertTrue(api.toString().endsWith("&q=a+b%26c%3D&crc=" + HttpTool.getCrc(map)));
	}

	@Test
	public void queryValuesAreUrlEncoded() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("q", "a b&c=");
		// A space becomes '+', '&' becomes %26 and '=' becomes %3D, as in form encoding.
		assertEquals("q=a+b%26c%3D", HttpTool.getMapAppendUrl(map));
	}
}

/*
 * Opens each HttpURLConnection that HttpTool uses, with caching off and one timeout for connecting
 * and reading.
 */
package com.norrono.library.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP connections with the app's timeouts.
 */
public class NetUtil {
	/**
	 * Milliseconds, so 15 seconds.
	 */
	private static final int TIMEOUT = 15000;

	public static HttpURLConnection buildConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}
}

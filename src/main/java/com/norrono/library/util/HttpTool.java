package com.norrono.library.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * The HTTP side of the backend calls: the crc signature, form posts and plain GETs.
 */
public class HttpTool {
	public static final String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * SHA-1 of k1=v1&...&kn=vn followed by APP_SECRET, keys in ascending order, raw values; the
	 * "crc" key itself and null values are left out.
	 */
	public static String getCrc(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts keys in String order, so the caller's map order does not matter. {b=2,
		// a=1, crc=x} signs "a=1&b=2" followed by APP_SECRET. A null key throws here.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			if ("crc".equals(entry.getKey()) || entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return Util.getSHA1Str(sb.append(APP_SECRET).toString());
	}

	/** The parameters as a query string with URL-encoded (UTF-8) values; null values left out. */
	public static String getMapAppendUrl(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Only values are encoded, in map iteration order. "a b&c" becomes "a+b%26c", and
				// keys go in as they are.
				sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is a charset every Java platform must support, so this is not expected to
			// happen.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** GETs the url and returns the reply body. */
	public static String getRequest(Context context, String url) throws IOException {
		HttpURLConnection conn = NetUtil.buildConnection(url);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** POSTs the parameters as a UTF-8 form and returns the reply body. */
	public static String postRequest(Context context, String url, Map<String, String> map) throws IOException {
		byte[] form = getMapAppendUrl(map).getBytes("UTF-8");
		HttpURLConnection conn = NetUtil.buildConnection(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The Content-Length is the byte count of the UTF-8 form, not its character count.
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream out = conn.getOutputStream();
			out.write(form);
			// The body must be fully written and closed before the response is read.
			out.close();
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** GETs the url and hands its headers, length and body stream to the callback. */
	public static Object getRequestContent(Context context, String url, HttpCallback callback) throws Exception {
		HttpURLConnection conn = NetUtil.buildConnection(url);
		try {
			List<Header> headers = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
				// The status line appears under a null key and is skipped.
				if (field.getKey() != null) {
					for (String value : field.getValue()) {
						headers.add(new BasicHeader(field.getKey(), value));
					}
				}
			}
			// disconnect runs as soon as the callback returns, so the callback must finish reading
			// the stream before it returns.
			return callback.contentReceived(headers.toArray(new Header[headers.size()]),
					conn.getContentLength(), conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/** The body of the reply (or of the error reply), as UTF-8 text; null when there is none. */
	private static String readBody(HttpURLConnection conn) throws IOException {
		// For codes of 400 and up, getInputStream throws, so the body comes from the error stream,
		// which can be null.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		if (in == null) {
			return null;
		}
		return Util.readText(in);
	}
}

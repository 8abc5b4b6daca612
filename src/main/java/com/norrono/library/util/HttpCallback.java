/*
 * Receives a response's headers, its length and its body stream; it may return a result or throw.
 */
package com.norrono.library.util;

import java.io.InputStream;

import org.apache.http.Header;

public interface HttpCallback {
	public Object contentReceived(Header[] headers, long contentLength,
								  InputStream is) throws Exception;
}

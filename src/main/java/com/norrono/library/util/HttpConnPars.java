package com.norrono.library.util;

/**
 * HTTP header names used on connections; content is the header's name.
 */
public enum HttpConnPars {
	REFERER("Referer"), LOCATION("Location");

	/**
	 * Send content as the header name, not name(): "Referer", not "REFERER".
	 */
	public final String content;

	HttpConnPars(String content) {
		this.content = content;
	}
}

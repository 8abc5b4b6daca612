/*
 * Request outcome codes and the API base URL, which a JVM system property can override when the
 * class loads.
 */
package com.norrono.library.util;

public class HttpValue {
	public final static int SUCCESS = 100;// 请求成功
	public final static int FAIL = -100;// 请求失败
	public static final String APP_URL = System.getProperty("laizhuan.api.url", "http://api.example/rest/");
}

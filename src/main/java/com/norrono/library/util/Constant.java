/*
 * Shared codes: a notification id, failure codes passed to HttpRequestCallback, and the share
 * statistics endpoint, which a JVM system property can override.
 */
package com.norrono.library.util;

public class Constant {
	public static final int NOTIF_SUCCESS = 1000;
	/** 错误类型的表示 */
	public static final int FAIL001 = 0;
	public static final int FAIL002 = 1;
	public static final int FAIL003 = 2;
	public static final int FAIL004 = 3;
	public static final int FAIL005 = 4;

	public static final int NOTIFICATION_ID = 1;

	// 赖赚
	public static final String SHARE_LAIZHUAN = "SHARE_LAIZHUAN";
	/**
	 * Read once when the class is initialised, so setting the property later has no effect.
	 */
	public static final String SHARE_STATISCS_URL = System.getProperty("laizhuan.share.url", "http://api.example/laizhuan/soft/");
}

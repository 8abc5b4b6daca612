package com.norrono.laizhuan.util;

/**
 * App-wide keys.
 */
public class Constant {
	/** Preference set once the guide has been shown (first start). */
	public static final String FIRSTENTER = "FIRSTENTER";
}

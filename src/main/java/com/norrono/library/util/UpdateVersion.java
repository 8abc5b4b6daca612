package com.norrono.library.util;

import android.content.Context;

/**
 * Downloads and opens a newer apk (DLManagerUpdate does the work).
 */
public class UpdateVersion {

	public static void downloadApk(Context context, boolean isVisibleUI, String url, String versionName) {
		// The callee takes url before isVisibleUI.
		DLManagerUpdate.downAPk(context, url, isVisibleUI, versionName);
	}
}

package com.norrono.library.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, created when first asked for.
 */
public class FileUtils {
	private static final String APP_FOLDER = "laizhuan";

	/** The app folder (it holds Download/, where apks are saved). */
	public static String getAppPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
		// mkdirs also creates the app folder. A failure is not reported, and the path is returned
		// either way.
		new File(dir, "Download").mkdirs();
		return dir.getAbsolutePath();
	}

	/** The folder for crash and debug logs, ending with a separator. */
	public static String getCrashPath() {
		File dir = new File(getAppPath(), "crash");
		// As above, the path comes back even if the folder could not be made.
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}

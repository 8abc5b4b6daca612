package com.norrono.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.norrono.library.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

/**
 * Small helpers shared by every screen: value conversion, stored login, package and display
 * facts, text styling.
 */
public class Util {
	private static Toast sToast;
	private static final Random RANDOM = new Random();
	private static final String CHANNEL_META = "UMENG_CHANNEL";

	/** Text of a value: "" for null (or JSON null), otherwise its toString (numbers as written). */
	public static String getString(Object value) {
		// JSONObject.NULL prints as "null", so it is mapped to "" like a real null.
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		return value.toString();
	}

	/** Whole number of a value: numbers are truncated, text is parsed; anything else gives 0. */
	public static int getInt(Object value) {
		if (value instanceof Number) {
			// Truncated toward zero: 3.9 gives 3, -3.9 gives -3.
			return ((Number) value).intValue();
		}
		String text = getString(value).trim();
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			try {
				// Text that is not a whole number gets a second try as a decimal. "12.7" gives 12,
				// "1e3" gives 1000, "1e20" saturates to Integer.MAX_VALUE, and "" or "abc" give 0.
				return (int) Double.parseDouble(text);
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	/** Decimal of a value: numbers as they are, text is parsed; anything else gives 0. */
	public static float getFloat(Object value) {
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		try {
			// "" and non-numeric text give 0f, as with getInt.
			return Float.parseFloat(getString(value).trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/** The stored login token, "" when signed out. */
	public static String getToken(Context context) {
		if (context == null) {
			return "";
		}
		return SharePreUtil.getString(context, SharePreUtil.LOGIN_TOEKN_TAG, SharePreUtil.LOGIN_TOEKN_KEY);
	}

	/** Shows a short toast, replacing the text of the one still on screen. */
	public static void showTextToast(Context context, String msg) {
		if (context == null) {
			return;
		}
		// One toast is shared, built on the application context so that no activity is kept alive.
		// Later calls change its text instead of queueing new toasts.
		if (sToast == null) {
			sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			sToast.setText(msg);
		}
		sToast.show();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The channel the manifest names (meta-data UMENG_CHANNEL), else the given default. */
	public static String getChannel(Context context, String defaultChannel) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// get() is used rather than getString() so that a channel the manifest stores as a
			// number still comes back as text.
			if (meta != null && meta.get(CHANNEL_META) != null) {
				return meta.get(CHANNEL_META).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultChannel;
	}

	/** This install's channel, R.string.channel unless the manifest names one. */
	public static String getChannelNumber(Context context) {
		return getChannel(context, context.getString(R.string.channel));
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// All bytes are gathered before decoding, so a multi-byte character split across two reads
		// stays whole.
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	/** The trimmed text of this file in the app folder (see writeSdCardInfo), "" when absent. */
	public static String getUserInfo(Context context, String fileName) {
		try {
			// Any failure, including a missing file or no storage, gives "". trim() drops a
			// trailing newline.
			return readText(new FileInputStream(new File(FileUtils.getAppPath(), fileName))).trim();
		} catch (Exception e) {
			return "";
		}
	}

	/** Lower-case hex SHA-1 of the UTF-8 bytes of the text. */
	public static String getSHA1Str(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two hex digits, so the result is always 40 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A random choice among count values, as text: 0 .. count-1. */
	public static String getRandomNumber(int count) {
		// count must be positive, or nextInt throws. A count of 3 gives "0", "1" or "2".
		return String.valueOf(RANDOM.nextInt(count));
	}

	/** A random whole number from min to max, both included, in text. */
	public static String getRandomNumber(int min, int max) {
		// min 5 and max 7 give 5 + nextInt(3), so 5 to 7. If max < min, or the range overflows int
		// (MIN_VALUE..MAX_VALUE), the bound is not positive and nextInt throws.
		return String.valueOf(min + RANDOM.nextInt(max - min + 1));
	}

	/** Midnight at the start of today (local time), in milliseconds. */
	public static long getTodayTimeMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** Whether the time falls on today's date (local time). */
	public static boolean isToday(long timeMillis) {
		long start = getTodayTimeMillis();
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(start);
		// One calendar day is added rather than 86,400,000 ms, so a 23- or 25-hour day still ends
		// at the next midnight.
		end.add(Calendar.DAY_OF_MONTH, 1);
		return timeMillis >= start && timeMillis < end.getTimeInMillis();
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static DisplayMetrics getWindowsInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/** The activity behind a (possibly wrapped) context, or null. */
	public static Activity scanForActivity(Context context) {
		// Wrappers are unwrapped until an Activity turns up. A chain that ends in a context that
		// is no wrapper gives null, as with the application context.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** Resolves an &lt;img src='resource id'/&gt; to that drawable, size pixels square. */
	public static Html.ImageGetter getImageGetterInstance(final Context context, final int size) {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				try {
					// source must be a decimal resource id. Non-numbers and unknown ids give null.
					Drawable drawable = context.getResources().getDrawable(Integer.parseInt(source.trim()));
					drawable.setBounds(0, 0, size, size);
					return drawable;
				} catch (Exception e) {
					return null;
				}
			}
		};
	}

	/**
	 * first followed by second; a non-zero size (dp) or colour styles its part.
	 */
	public static SpannableString getSpannableString(String first, String second, int firstSize, int secondSize,
			int firstColor, int secondColor) {
		first = getString(first);
		second = getString(second);
		SpannableString span = new SpannableString(first + second);
		int end = first.length() + second.length();
		// The sizes are in dp (the true flag). An empty part gets no span. With first "¥" and
		// second "12.5", the spans cover 0..1 and 1..5.
		if (firstSize > 0 && first.length() > 0) {
			span.setSpan(new AbsoluteSizeSpan(firstSize, true), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (secondSize > 0 && second.length() > 0) {
			span.setSpan(new AbsoluteSizeSpan(secondSize, true), first.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (firstColor != 0 && first.length() > 0) {
			span.setSpan(new ForegroundColorSpan(firstColor), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (secondColor != 0 && second.length() > 0) {
			span.setSpan(new ForegroundColorSpan(secondColor), first.length(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** The installed package's ApplicationInfo, null when it is not installed. */
	public static ApplicationInfo getInstallAppInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Writes the text to this file in the app folder; a failure is only logged. */
	public static void writeSdCardInfo(String content, String fileName) {
		writeInfo(new File(FileUtils.getAppPath()), content, fileName);
	}

	/** Writes the text to this file name in the folder (a path in the name is dropped); a failure is only logged. */
	public static void writeInfo(File dir, String content, String fileName) {
		try {
			// Only the last part of the name is kept: "a/b.txt" is written as "b.txt" in dir.
			FileOutputStream out = new FileOutputStream(new File(dir, new File(fileName).getName()));
			// A null content writes an empty file.
			out.write(getString(content).getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Thin static wrappers over System.out and android.util.Log. Each one writes only while
 * debugEnabled is true, and that flag starts false. Most methods use one fixed tag; the tagged
 * ones take a tag or derive it from an object's class.
 */
package com.welvelor.android.log;

import android.text.TextUtils;
import android.util.Log;

public class AppLog {
	private static final String TAG = "ExampleTag";
	/**
	 * Output log info or not.
	 */
	public static boolean debugEnabled;

	public static void printNewline() {
		if (debugEnabled) {
			System.out.println();
		}
	}

	public static void printInt(int number) {
		if (debugEnabled) {
			System.out.println(number);
		}
	}

	public static void printObject(Object object) {
		if (debugEnabled) {
			System.out.println(object);
		}
	}

	public static void printString(String string) {
		if (debugEnabled) {
			System.out.println(string == null ? "null" : string);
		}
	}

	public static void debugInt(int number) {
		if (debugEnabled) {
			Log.d(TAG, number + "");
		}
	}

	public static void debugTagged(Object tag, String msg) {
		if (debugEnabled) {
			// The tag is the simple class name of the object passed in, not its string value.
			Log.d(tag.getClass().getSimpleName(), msg);
		}
	}

	public static void debug(String msg) {
		// Null and empty messages are both logged as "".
		if (TextUtils.isEmpty(msg)) {
			msg = "";
		}
		if (debugEnabled) {
			Log.d(TAG, msg);
		}
	}

	public static void debugLong(String tag, String msg) {
		if (debugEnabled) {
			// Long messages are split into chunks of 2001 minus the tag length. With a 1-char tag,
			// a 4500-char message is logged as 2000, 2000 and 500 chars.
			int step = 2001 - tag.length();
			while (msg.length() > step) {
				Log.d(tag, msg.substring(0, step));
				msg = msg.substring(step);
			}
			Log.d(tag, msg);
		}
	}

	public static void errorInt(int number) {
		if (debugEnabled) {
			Log.e(TAG, String.valueOf(number));
		}
	}

	public static void error(String string) {
		if (debugEnabled) {
			Log.e(TAG, string);
		}
	}

	public static void errorTagged(String tag, String msg) {
		if (debugEnabled) {
			tag.length();
			Log.e(tag, msg);
		}
	}

	public static void info(String string) {
		if (debugEnabled) {
			Log.i(TAG, string);
		}
	}

	public static void infoLong(String tag, String msg) {
		if (debugEnabled) {
			// Same chunking as debugLong, at info level.
			int step = 2001 - tag.length();
			while (msg.length() > step) {
				Log.i(tag, msg.substring(0, step));
				msg = msg.substring(step);
			}
			Log.i(tag, msg);
		}
	}
}

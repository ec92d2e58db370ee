package com.welvelor.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;

import com.torbetra.app.core.TimeSyncManager;
import com.welvelor.android.activity.base.WelvelorApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String checks and formats of the app. The equality checks are null-safe: two nulls are equal, a null
 * and a string are not. The several names of one check share one body.
 */
public class StringUtils {

    private static Typeface numberTypeface;

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /** Empty, or only white space. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEquals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean equalsString(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isSame(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean matches(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isMatch(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isEqualIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return isEqualIgnoreCase(a, b);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /** The text without one leading prefix; text that does not start with it comes back as it is. */
    public static String removeStart(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    public static boolean isEmail(String text) {
        return !isBlank(text) && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    public static boolean isUrl(String text) {
        return !isBlank(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /** A size in bytes as people read it: "512 B", "1.5 KB", "12.3 MB", "1.02 GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + " B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2f GB", bytes / (1024f * 1024 * 1024));
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    /** A size the server sends as text: formatted when it is a number of bytes, else shown as it is. */
    public static String formatFileSize(String bytes) {
        try {
            return formatSize(Long.parseLong(bytes.trim()));
        } catch (RuntimeException e) {
            return bytes == null ? "" : bytes;
        }
    }

    public static String formatBytes(long bytes) {
        return formatSize(bytes);
    }

    /** Server text may hold HTML entities and tags; this gives the plain text, "" for null. */
    public static String formatText(String text) {
        return isEmpty(text) ? "" : Html.fromHtml(text).toString().trim();
    }

    public static String format(String text) {
        return formatText(text);
    }

    /** A time in milliseconds since 1970 (as TimeSyncManager.getServerTime gives it), in the given pattern. */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** The server's time in seconds (the device's own until the server time is known). */
    public static long getServerTime() {
        return TimeSyncManager.getInstance().getServerTime() / 1000L;
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Whether the system version (e.g. "9", "10.1") is at least the version an app needs. */
    public static boolean isVersionSupported(String systemVersion, String minVersion) {
        if (isBlank(minVersion) || isBlank(systemVersion)) {
            return true;
        }
        String[] have = systemVersion.trim().split("\\.");
        String[] need = minVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int h = i < have.length ? leadingNumber(have[i]) : 0;
            int n = i < need.length ? leadingNumber(need[i]) : 0;
            if (h != n) {
                return h > n;
            }
        }
        return true;
    }

    private static int leadingNumber(String part) {
        int value = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }

    /** Numbers and counts are shown in the app's number font (assets/fonts/DIN-Medium.otf). */
    public static void applyTypeface(TextView view) {
        if (view == null) {
            return;
        }
        if (numberTypeface == null) {
            Context context = WelvelorApplication.getStaticContext() != null ? WelvelorApplication.getStaticContext() : view.getContext();
            numberTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Medium.otf");
        }
        view.setTypeface(numberTypeface);
    }

    public static void applyTextStyle(TextView view) {
        applyTypeface(view);
    }

    public static void applyStyle(TextView view) {
        applyTypeface(view);
    }

    public static void styleTextView(TextView view) {
        applyTypeface(view);
    }
}

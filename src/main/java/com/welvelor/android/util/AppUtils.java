/*
 * Static helpers around PackageManager, Intents and Resources; the only value they store is the
 * language choice, kept in SystemShared under one key. The signature check goes through
 * getPackageInfo, then getPackageSignatureMd5 (hashing with DigestUtil), then isSignatureMatch.
 * The language goes from getSavedLanguage through getLocale into updateContextLocale. Several
 * methods only forward to another method here or to StringUtils or NetworkUtils.
 */
package com.welvelor.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.welvelor.android.codec.DigestUtil;
import com.welvelor.android.tool.db.SystemShared;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * Package-manager queries (installed, version, signature), installing, opening and removing apps,
 * opening links, the saved language, and a few view helpers.
 */
public class AppUtils {

    /**
     * The choice is stored as an int, so it must be read with an int default, as getSavedLanguage
     * does.
     */
    private static final String PREF_LANGUAGE = "tutu_language";

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName, 0) != null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        // -1 when getPackageInfo returns null, that is, for an absent package, a null context or
        // an empty name.
        return info == null ? -1 : info.versionCode;
    }

    public static Date getInstallTime(PackageManager pm, String packageName) {
        try {
            return new Date(pm.getPackageInfo(packageName, 0).firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package gives new Date(0), the epoch, rather than null, so callers
            // can only detect it by comparing against that value.
            return new Date(0);
        }
    }

    /** The lower-case md5 of the installed package's first signature, or "" when it is not installed. */
    @SuppressWarnings("deprecation")
    public static String getPackageSignatureMd5(Context context, String packageName) {
        // GET_SIGNATURES asks PackageManager to fill the signatures array.
        PackageInfo info = getPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        Signature signature = info.signatures[0];
        // toCharsString gives the signature bytes as hex text, and that text is what gets hashed,
        // not the raw bytes. The result therefore matches only md5 values computed in the same
        // way.
        return DigestUtil.digest(signature.toCharsString()).toLowerCase(Locale.US);
    }

    /**
     * Whether an update may be installed over the installed package: true when the package is not
     * installed, when no signature is known, or when the installed signature has the given md5.
     */
    public static boolean isSignatureMatch(Context context, String packageName, String signatureMd5) {
        // An absent package or a blank expected md5 returns true before any signature is read.
        // Otherwise the hex is compared without regard to case, so upper-case input still matches.
        if (!isPackageInstalled(context, packageName) || StringUtils.isBlank(signatureMd5)) {
            return true;
        }
        return signatureMd5.equalsIgnoreCase(getPackageSignatureMd5(context, packageName));
    }

    private static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        // A null context or an empty name gives null instead of throwing, so every caller here
        // treats such input as not installed.
        if (context == null || StringUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Hands the APK file to the system's package installer. */
    public static void installApk(Context context, String apkPath) {
        // apkPath must be non-null, because the File is built before the context check runs.
        File file = new File(apkPath);
        if (context == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".sdkfiles", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchApp(Context context, String packageName) {
        // The context must be non-null. A null launch intent, from a package with no launcher
        // activity or one that is not installed, makes the call do nothing.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        if (context == null || StringUtils.isBlank(url)) {
            return;
        }
        // The URL is trimmed before parsing. When no app can handle it, the catch below swallows
        // the error and the call does nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }

    public static void openBrowser(Context context, String url) {
        openUrl(context, url);
    }

    public static void openFacebook(Context context, String link) {
        openUrl(context, link);
    }

    public static void openMarketDetails(Context context, String packageName) {
        // The market URI goes through openUrl, so when no app handles it the call does nothing.
        openUrl(context, "market://details?id=" + packageName);
    }

    public static void sendEmail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static void createShortcut(Context context, Class<?> activity, String name, int iconRes) {
        // Sends the launcher's install-shortcut broadcast; nothing reports whether a launcher
        // acted on it.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(context, activity).setAction(Intent.ACTION_MAIN));
        context.sendBroadcast(shortcut);
    }

    public static void removeShortcut(Context context, String name) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        context.sendBroadcast(shortcut);
    }

    /**
     * Reads the manifest meta-data of this app itself. Gives null when there is no meta-data
     * bundle, the key is missing, or its value is not a string.
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Free bytes on the volume of the external storage root, as StatFs reports them.
     */
    public static long getAvailableStorage(Context context) {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalStorage(Context context) {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /** The saved language choice of the settings (0 follows the system). */
    public static int getSavedLanguage(Context context) {
        // Gives 0 when nothing was saved, and getLocale maps 0 to the system default.
        return SystemShared.getValue(context, PREF_LANGUAGE, 0);
    }

    public static void saveLanguage(Context context, int language) {
        SystemShared.saveValue(context, PREF_LANGUAGE, language);
    }

    /** The locale of a saved language choice, as BaseFragmentActivity.switchLanguage maps them. */
    public static Locale getLocale(int language) {
        // The choice numbers are not contiguous: 12 gives Japan and 7 France. Any number not
        // listed, 3 for example, falls to English.
        switch (language) {
            case 0: return Locale.getDefault();
            case 1: return Locale.SIMPLIFIED_CHINESE;
            case 2: return Locale.TRADITIONAL_CHINESE;
            case 4: return Locale.KOREA;
            case 12: return Locale.JAPAN;
            case 7: return Locale.FRANCE;
            case 11: return Locale.ITALY;
            case 10: return Locale.GERMANY;
            default: return Locale.ENGLISH;
        }
    }

    /** A context whose resources are in the saved language. */
    public static Context updateContextLocale(Context context) {
        // The configuration is copied so that the one shared by the resources stays unchanged.
        // createConfigurationContext returns a new context and leaves the given one as it was, so
        // callers must use the returned context.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getLocale(getSavedLanguage(context)));
        return context.createConfigurationContext(config);
    }

    /** The language of the app's texts, e.g. "en", "zh". */
    public static String getLanguageCode(Context context) {
        // Reads the locale from the context's resources, so it shows the saved language only when
        // called with the context that updateContextLocale returned.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** The language with its country, e.g. "en-US", "zh-CN". */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // The country is appended only when there is one: Locale.ENGLISH gives "en", and
        // Locale.SIMPLIFIED_CHINESE gives "zh-CN".
        return StringUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static int dip2px(Context context, float dip) {
        // The cast cuts the fraction off: 1.5dp gives 3 at density 2, but 2.25 cut to 2 at density
        // 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name and gives 0 when that resource is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Dark status-bar icons on a light bar (light = true), or light icons. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // The light-status-bar flag exists only from API 23 (M); below that the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; other flags, such as the layout flags set by
            // ActivityUtils.initActivity, are kept.
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setStatusBarDarkMode(Activity activity) {
        // Passes light = true, which gives dark icons.
        setLightStatusBar(activity, true);
    }

    public static void setCustomTypeface(TextView view) {
        StringUtils.applyTypeface(view);
    }

    public static void setDrawableLeft(TextView view, Resources resources, int drawableRes) {
        Drawable drawable = resources.getDrawable(drawableRes);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    public static void setTextDrawable(TextView view, Resources resources, int drawableRes) {
        setDrawableLeft(view, resources, drawableRes);
    }

    public static String formatFileSize(long bytes) {
        return StringUtils.formatSize(bytes);
    }

    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return StringUtils.isBlank(text);
    }

    public static boolean isEquals(CharSequence a, CharSequence b) {
        return StringUtils.isEqual(a, b);
    }
}

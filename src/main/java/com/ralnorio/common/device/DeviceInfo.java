/*
 * Gathers device, app, network and locale details and keeps most of them in static fields of this
 * final, non-instantiable class. Many getters first check the data-collection level from
 * ConfigStore and return an empty string, 0 or -1 when the level disallows the value or the check
 * throws; otherwise they read the platform value once and keep it. init fills most of these caches
 * in one pass and also sets the SIM country and network codes, which getMcc and getMnc only return
 * after that. getUserAgent, loadUserAgent and setDefaultUserAgent share the user agent, which is
 * stored in the app's preferences together with the OS release it was read on. A tracking UUID is
 * kept in a file on external storage and read back when that file exists.
 */
package com.ralnorio.common.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralnorio.common.config.AppConstants;
import com.ralnorio.common.config.AppEnv;
import com.ralnorio.common.config.ConfigStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public final class DeviceInfo {
	/**
	 * Stays null until getTrackId reads or creates the track file; a failed read leaves it null,
	 * so the next call tries again.
	 */
	private static String trackId;
	/**
	 * Shared by getUserAgent, loadUserAgent and setDefaultUserAgent; the two public methods are
	 * synchronized on the class, so their writes here do not interleave.
	 */
	private static String userAgent = "";
	private static String sdkVersion = "";
	private static String packageName = "";
	private static String versionName = "";
	/**
	 * Zero means not yet loaded, so getVersionCode caches only a non-zero code.
	 */
	private static int versionCode = 0;
	private static String androidId = "";
	/**
	 * An empty or null value makes getHashedAndroidId compute the hash again.
	 */
	private static String hashedAndroidId;
	/**
	 * Null until getGaid loads it from preferences or setGaid assigns it.
	 */
	private static String gaid;

	/**
	 * An exception while reading the collection level also gives an empty string, so the model is
	 * reported only when the config store can be read.
	 */
	public static String getDeviceModel() {
		try {
			// collection level 3 turns device info off
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		return (Build.MANUFACTURER + " " + Build.MODEL);
	}

	public static String getBrand() {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		return Build.BRAND;
	}

	private static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取应用程序的版本号
	 *
	 * @param context
	 *            上下文
	 */
	public static int getVersionCode(Context context) {
		// Only a non-zero code is cached; on failure -1 is returned without caching, so the next
		// call repeats the lookup.
		if (versionCode != 0) {
			return versionCode;
		} else {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
				return versionCode;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * 获取应用程序的版本名
	 *
	 * @param context
	 *            上下文
	 */
	public static String getVersionName(Context context) {
		try {
			// An empty cached name, including one left by a failed lookup, triggers a fresh
			// PackageManager query.
			if (!TextUtils.isEmpty(versionName)) {
				return versionName;
			} else {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
				return versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	private static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getScreenResolution(Context context) {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		// Example: a display 1080 pixels wide and 2340 high gives "1080x2340". Both values come
		// from the resources' display metrics.
		return getScreenWidth(context) + "x" + getScreenHeight(context);
	}

	public static String getPackageName(Context context) {
		try {
			// Cached after the first successful lookup; on failure "" is returned and the next
			// call tries the lookup again.
			if (TextUtils.isEmpty(packageName)) {
				packageName = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).packageName;
			}
			return packageName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reuses the user agent stored in preferences only while the OS release matches the one saved
	 * with it, so an OS update forces a fresh read. Otherwise it reads the WebView default, stores
	 * it with the current release, and falls back to the built string from setDefaultUserAgent
	 * when that fails or comes back empty.
	 */
	public synchronized static String getUserAgent(Context context) {
		userAgent = PrefsUtil.getString(context, AppConstants.PREFS_FILE,
				"local_ua", "");
		String lastOS = PrefsUtil.getString(context, AppConstants.PREFS_FILE,
				"local_os", "");
		if (!TextUtils.isEmpty(userAgent)
				&& Build.VERSION.RELEASE.equals(lastOS)) {
			Logger.debug("commonLocationUtil", "ua is loaded from sp...");
			return userAgent;
		}
		// Off the main thread no WebView can be created, so only the static
		// WebSettings.getDefaultUserAgent (API 17+) is tried. Older releases go straight to the
		// built string, which is not stored in preferences.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Logger.warn("commonLocationUtil", "必须在主线程初始化sdk！！！！");
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					userAgent = WebSettings.getDefaultUserAgent(context);
					PrefsUtil.putString(context, AppConstants.PREFS_FILE,
							"local_ua", userAgent);
					PrefsUtil.putString(context,
							AppConstants.PREFS_FILE,
							"local_os", Build.VERSION.RELEASE);
				} else {
					setDefaultUserAgent();
				}
			} catch (Exception e) {
				setDefaultUserAgent();
			} catch (Throwable e) {
				setDefaultUserAgent();
			}
			// Covers getDefaultUserAgent returning an empty string, which would otherwise be
			// returned as it is.
			if (TextUtils.isEmpty(userAgent))
				setDefaultUserAgent();
			return userAgent;
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				userAgent = WebSettings.getDefaultUserAgent(context);
			} else {
				// Before API 17 the default can only be read by constructing a WebView, which this
				// main-thread path allows.
				userAgent = (new WebView(context)).getSettings()
						.getUserAgentString();
			}
			PrefsUtil.putString(context, AppConstants.PREFS_FILE,
					"local_ua", userAgent);
			PrefsUtil.putString(context,
					AppConstants.PREFS_FILE,
					"local_os", Build.VERSION.RELEASE);
		} catch (Throwable e) {
		}
		// A Throwable above is swallowed and leaves userAgent as it was loaded from preferences,
		// which may be a value from an earlier release, or empty; only the empty case is replaced
		// here.
		if (TextUtils.isEmpty(userAgent)) {
			setDefaultUserAgent();
		}
		return userAgent;
	}

	/**
	 * Returns -1 when the level forbids it or its check throws, 9 for Wi-Fi, a code from
	 * getNetworkGeneration for mobile data, and 1 otherwise. Example: an active LTE link with
	 * ACCESS_NETWORK_STATE granted gives 4; without that permission systemService stays null and
	 * the result is 1.
	 */
	public static int getNetworkType(Context context) {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
		TelephonyManager systemService = null;
		try {
			if (context == null)
				return 1;
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectMgr == null)
				return 1;
			if (PermissionUtil
					.hasPermission("android.permission.ACCESS_NETWORK_STATE",
							context)) {
				NetworkInfo networkinfo = connectMgr.getActiveNetworkInfo();
				if (networkinfo == null)
					return 1;
				if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
					return 9;
				systemService = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
			}
			if (systemService == null)
				return 1;
			return getNetworkGeneration(systemService.getNetworkType());
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	public static String getOsVersion() {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		return Build.VERSION.RELEASE;
	}

	public static int getSdkInt() {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
		return Build.VERSION.SDK_INT;
	}

	public static String getSdkVersion() {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		// The string form is cached once the level check passes, so later calls skip getSdkInt.
		if (TextUtils.isEmpty(sdkVersion))
			sdkVersion = String.valueOf(getSdkInt());
		return sdkVersion;
	}

	public static String getAppVersionName(Context context) {
		// Looks up the version of the package named by UrlUtil.AppInfo.PACKAGE_NAME, not the
		// calling app. A failure stores "", which the empty check treats as not loaded, so the
		// lookup repeats.
		if (TextUtils.isEmpty(appVersionName)) {
			try {
				appVersionName = context.getPackageManager().getPackageInfo(
						UrlUtil.AppInfo.PACKAGE_NAME, 0).versionName;
			} catch (Exception e) {
				appVersionName = "";
			}

		}
		return appVersionName;
	}

	/**
	 * Builds a browser-style string from the OS release, the model and the build ID. Example:
	 * release "10", model "X1" and ID "QP1A" give "Mozilla/5.0 (Linux; Android 10; X1 Build/QP1A)
	 * AppleWebKit/...". If any of the three is empty, the fixed string is used instead.
	 */
	private static void setDefaultUserAgent() {
		String mobileOS = Build.VERSION.RELEASE;
		String mobileModel = Build.MODEL;
		String mobileID = Build.ID;
		if (!TextUtils.isEmpty(mobileOS) && !TextUtils.isEmpty(mobileModel)
				&& !TextUtils.isEmpty(mobileID)) {
			userAgent = "Mozilla/5.0 (Linux; Android " + mobileOS + "; " + mobileModel + " Build/" + mobileID
					+ ") AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";
		} else {
			userAgent = "Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19";
		}
	}

	/**
	 * Returns ANDROID_ID passed through EncodeUtil.encode and cached in encodedAndroidId. A failed
	 * lookup caches "", and because empty counts as unset, the next call tries again.
	 */
	public static String getAndroidId(Context context) {
		try {
			// identifiers are only collected at level 1
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() != 1) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		try {
			if (TextUtils.isEmpty(encodedAndroidId)) {
				encodedAndroidId = EncodeUtil.encode(Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID));
			}
		} catch (Exception e) {
			encodedAndroidId = "";
		}

		return encodedAndroidId;
	}

	public static String getRawAndroidId(Context context) {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() != 1) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		try {
			if (TextUtils.isEmpty(androidId)) {
				androidId = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// Settings.Secure.getString returns null when the setting is absent; turning that
				// into "" keeps the return value non-null.
				if (androidId == null) {
					androidId = "";
				}
			}
		} catch (Exception e) {
			androidId = "";
		}

		return androidId;
	}

	public static String getHashedAndroidId(Context context) {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() != 1) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		try {
			if (TextUtils.isEmpty(hashedAndroidId)) {
				hashedAndroidId = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// A null hash becomes "", which keeps the return value non-null and makes the next
				// call compute the hash again.
				hashedAndroidId = HashUtil.hash(hashedAndroidId);
				if (hashedAndroidId == null) {
					hashedAndroidId = "";
				}
			}
		} catch (Exception e) {
			hashedAndroidId = "";
		}

		return hashedAndroidId;
	}

	/**
	 * Read on every call with no collection-level check, unlike getLanguage.
	 */
	public static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	private static String language = "";

	public static String getLanguage(Context context) {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		// Cached after the first non-empty read, so a locale change while the process runs is not
		// seen.
		return TextUtils.isEmpty(language) ? (language = context
				.getResources().getConfiguration().locale.getLanguage())
				: language;
	}

	public static int getOrientation(Context context) {
		// Any orientation other than landscape, including undefined or square, is reported as
		// portrait.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;
	}

	private static String timeZone = "";

	public static String getTimeZone() {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		try {
			if (TextUtils.isEmpty(timeZone)) {
				TimeZone zone = TimeZone.getDefault();
				// Gives the short, non-daylight name in English, e.g. "PST" for
				// America/Los_Angeles. Once set it stays cached, so a zone change during the
				// process is not seen.
				timeZone = zone.getDisplayName(false, TimeZone.SHORT,
						Locale.ENGLISH);
			}
		} catch (Throwable e) {
		}

		return timeZone;
	}

	private static String marker = "";

	/**
	 * Clears the shared marker field and returns an empty string, the same as clearMarker.
	 */
	public static String resetMarker() {
		marker = "";
		return "";
	}

	public static String clearMarker() {
		marker = "";
		return "";
	}

	/**
	 * Fills the static caches by calling the getters for their side effects and discards their
	 * return values. Each getter applies its own collection-level check, so gated values stay
	 * unset. An exception from any step skips every later step, including the MCC/MNC read.
	 */
	public static void init(Context context) {
		try {
			getSdkVersion();
			getPackageName(context);
			getVersionName(context);
			getVersionCode(context);
			getOrientation(context);
			getModel();
			getBrand();
			getRawAndroidId(context);
			resetMarker();
			getGaid();
			getLanguage(context);
			getTimeZone();
			getAppVersionName(context);
			if (PermissionUtil.hasPermission(Manifest.permission.READ_PHONE_STATE,
					context)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String simOperator = tm.getSimOperator();
				// The SIM operator is the MCC followed by the MNC: "310260" splits into mcc "310"
				// and mnc "260". A string of three characters or fewer leaves both unset.
				if (PermissionUtil.isNotEmpty(simOperator) && simOperator.length() > 3) {
					mcc = simOperator.substring(0, 3);
					mnc = simOperator.substring(3, simOperator.length());
				}
			}
		} catch (Exception e) {
			;
		}

	}

	private static String encodedAndroidId = "";

	/**
	 * Returns the cached id, or reads it from .a/track_id.bin on external storage. On first use it
	 * instead creates a random UUID, writes it there and caches it even if the write failed. A
	 * failed read leaves trackId null, so "" is returned and the next call reads the file again.
	 */
	private static String getTrackId() {
		if (trackId == null) {
			try {
				boolean writeTrackId = false;
				UUID uuid = null;
				File trackIdFile = new File(Environment.getExternalStorageDirectory().toString(),
						"/.a/track_id.bin");
				if (trackIdFile.exists()) {
					trackId = readTrackId(trackIdFile);
				} else {
					uuid = UUID.randomUUID();
					writeTrackId = true;
				}

				if (writeTrackId) {
					String id = uuid.toString();

					writeFile(trackIdFile, id);

					trackId = id;
				}
			} catch (Exception e) {
			} catch (Error e) {
			}
		}

		return trackId == null ? "" : trackId;
	}

	private static String unusedText = "";

	/**
	 * Writes a new random UUID to the file, creating parent directories as needed, and returns the
	 * UUID whether or not the write succeeded.
	 */
	private static String maybeGenerateTrackId(File trackIdFile) {
		UUID uuid = UUID.randomUUID();
		String id = uuid.toString();

		FileOutputStream fileOutputStream = null;
		try {
			if (!trackIdFile.getParentFile().exists()) {
				trackIdFile.getParentFile().mkdirs();
			}
			trackIdFile.createNewFile();
			fileOutputStream = new FileOutputStream(trackIdFile);
			fileOutputStream.write(id.getBytes());
		} catch (Exception ex) {
		} catch (OutOfMemoryError ex) {
		} catch (StackOverflowError ex) {
		} catch (Error er) {
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception exx) {
				exx.printStackTrace();
			}
		}
		return uuid.toString();
	}

	/**
	 * Served from memory, else from the "sys_gaid" preference that setGaid writes. An empty
	 * preference value is loaded again on every call.
	 */
	public static String getGaid() {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() != 1) {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
		if (TextUtils.isEmpty(gaid)) {
			gaid = PrefsUtil.getString(AppEnv.getInstance().getContext(),
					AppConstants.PREFS_FILE, "sys_gaid",
					"");
		}
		return gaid;
	}

	/**
	 * Not gated by the collection level: the value is stored and persisted regardless, and getGaid
	 * decides whether to return it.
	 */
	public static void setGaid(String gaid) {
		DeviceInfo.gaid = gaid;
		PrefsUtil.putString(AppEnv.getInstance().getContext(), AppConstants.PREFS_FILE, "sys_gaid",
				DeviceInfo.gaid);
	}

	private static String mcc = "";
	private static String mnc = "";

	public static String getMcc() {
		return mcc;
	}

	public static String getMnc() {
		return mnc;
	}

	/**
	 * The top edge of the window's visible display frame, where the visible area begins.
	 */
	private static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	// maps a TelephonyManager network type to 2 (2G), 3 (3G), 4 (4G) or 1 (unknown)
	private static int getNetworkGeneration(int networkType) {
		int networkClass;
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			networkClass = 2;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
			networkClass = 3;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			networkClass = 4;
			break;
		// Every network type not listed above, including newer ones, maps to 1.
		default:
			networkClass = 1;
		}
		return networkClass;
	}

	/**
	 * Returns null only if UUID.randomUUID throws.
	 */
	public static UUID generateUuid() {
		UUID uuid = null;
		try {
			uuid = UUID.randomUUID();
		} catch (Exception ex) {
		}
		return uuid;
	}

	/**
	 * Subtracts the app-visible display height from the full height read through
	 * Display.getRealMetrics by reflection, e.g. 2340 - 2214 = 126 pixels. Any failure, including
	 * a missing method, gives 0.
	 */
	public static int getNavigationBarHeight(Context context) {
		int navigationBarHeight = 0;
		try {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			Class c = Class.forName("android.view.Display");
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, displayMetrics);
			int heightPixels = displayMetrics.heightPixels;

			int heightPixelsNew = wm.getDefaultDisplay().getHeight();

			navigationBarHeight = heightPixels - heightPixelsNew;

		} catch (Exception e) {
			navigationBarHeight = 0;
		}

		return navigationBarHeight;
	}

	/**
	 * Reads the whole file into a buffer sized by its length and decodes it with the platform
	 * default charset. Returns null if anything fails, which getTrackId treats as not yet read.
	 */
	private static String readTrackId(File trackIdFile) {
		String trackId = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(trackIdFile, "r");
			byte[] buff = new byte[(int) raf.length()];
			raf.readFully(buff);
			raf.close();
			trackId = new String(buff);
		} catch (Exception ex) {
			;
		} catch (Error er) {
			;
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return trackId;
	}

	/**
	 * Creates any missing parent directories, then replaces the file's content with the string's
	 * default-charset bytes. Every failure is swallowed, so callers cannot tell whether the write
	 * happened.
	 */
	private static void writeFile(File file, String fileContent) {
		FileOutputStream fileOutputStream = null;
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(fileContent.getBytes());
		} catch (Exception ex) {
		} catch (OutOfMemoryError ex) {
		} catch (StackOverflowError ex) {
		} catch (Error ex) {
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Private, so the class is used only through its static members.
	 */
	private DeviceInfo() {

	}

	private static String appVersionName = "";

	public static String getEmptyString() {
		return "";
	}

	/**
	 * Unlike getUserAgent, this never reads a WebView and does not compare the stored OS release:
	 * it tries memory, then the "local_ua" preference, then the built default. If the level check
	 * itself throws, the method carries on instead of returning "".
	 */
	public static synchronized String loadUserAgent() {
		try {
			if (ConfigStore.getInstance(AppEnv.getInstance().getContext()).getDataCollectLevel() == 3) {
				return "";
			}
		} catch (Exception ex) {
		}
		if (TextUtils.isEmpty(userAgent)) {
			try {
				userAgent = PrefsUtil.getString(AppEnv.getInstance().getContext(), AppConstants.PREFS_FILE, "local_ua", "");
			} catch (Exception ex) {
			}
			if (TextUtils.isEmpty(userAgent)) {
				setDefaultUserAgent();
			}
		}
		return userAgent;
	}

}

/*
 * Gathers facts about the device, OS, carrier and network so callers can read them through
 * getters. The constructor reads the telephony and Wi-Fi services, build constants and secure
 * settings once and keeps most results in final fields, so later getters return that snapshot.
 * Locale, language, user agent, Wi-Fi state and the developer-settings flag are instead read live
 * on each call. Telephony codes are turned into names through two static lookup tables. The
 * developer-settings check is a strategy object picked by API level when the object is built.
 */
package com.paypal.authcore.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Objects;

/**
 * This class reads some device information and exposes it.
 */
@SuppressWarnings({"WeakerAccess", "unused", "SpellCheckingInspection"})
public class DeviceInfo {
    // Maps TelephonyManager network type codes to names, and readNetworkType turns any code with
    // no entry into Unknown. Some entries are added only when the running platform is at least the
    // given API level, so on older platforms those codes also come out as Unknown.
    private final static SparseArray<String> networkTypeNames = new SparseArray<String>() {
        {
            put(TelephonyManager.NETWORK_TYPE_1xRTT, "1xRTT");
            put(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA");
            put(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                put(TelephonyManager.NETWORK_TYPE_EHRPD, "EHRPD");
            }
            put(TelephonyManager.NETWORK_TYPE_EVDO_0, "EVDO_0");
            put(TelephonyManager.NETWORK_TYPE_EVDO_A, "EVDO_A");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                put(TelephonyManager.NETWORK_TYPE_EVDO_B, "EVDO_B");
            }
            put(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS");
            put(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA");
            put(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                put(TelephonyManager.NETWORK_TYPE_HSPAP, "HSPAP");
            }
            put(TelephonyManager.NETWORK_TYPE_HSUPA, "HSUPA");
            put(TelephonyManager.NETWORK_TYPE_IDEN, "IDEN");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                put(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
            }
            put(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");
            put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "Unknown");
        }
    };
    // Maps TelephonyManager phone type codes to the names returned by getPhoneType. SIP, none and
    // any unmapped code all end up as ANDROIDGSM_UNDEFINED.
    private final static SparseArray<String> phoneTypeNames = new SparseArray<String>() {
        {
            put(TelephonyManager.PHONE_TYPE_CDMA, "ANDROIDCDMA_PHONE");
            put(TelephonyManager.PHONE_TYPE_GSM, "ANDROIDGSM_PHONE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                put(TelephonyManager.PHONE_TYPE_SIP, "ANDROIDGSM_UNDEFINED");
            }
            put(TelephonyManager.PHONE_TYPE_NONE, "ANDROIDGSM_UNDEFINED");
        }
    };
    private final Context appContext;
    private final DevSettingsCheck devSettingsCheck;
    // Null when the Wi-Fi service is unavailable, and isWifiEnabled checks for that.
    private WifiManager wifiManager;

    private final String androidId;
    private final String osName;
    private final String osType;
    private final String osVersion;
    private final String device;
    private final String model;
    private final String manufacturer;
    private final int playServicesVersion;
    private final boolean emulator;
    private final String carrierName;
    private final String networkType;
    private final String phoneType;
    // Stays null until setCustomId is given a non-null value.
    private String customId;


    public DeviceInfo(@NonNull Context context) {
        Objects.requireNonNull(context);

        // Kept for the live checks, so later calls do not depend on the context the caller passed
        // in.
        appContext = context.getApplicationContext();

        // Picks where the developer-options flag is read. API 17 and later use Settings.Global,
        // API 16 uses Settings.Secure, and anything lower gets a check that always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            devSettingsCheck = new GlobalDevSettingsCheck();
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            devSettingsCheck = new SecureDevSettingsCheck();
        } else {
            devSettingsCheck = new LegacyDevSettingsCheck();
        }

        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        osName = "Android";
        osType = "Android";
        osVersion = Build.VERSION.RELEASE;
        device = Build.DEVICE;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        customId = null;
        // Counts as an emulator when PRODUCT is exactly sdk or google_sdk, or when FINGERPRINT
        // contains generic anywhere. The test runs only once, here.
        emulator = Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk") || Build.FINGERPRINT.contains("generic");

        carrierName = readCarrierName(tm);
        networkType = readNetworkType(tm);
        phoneType = readPhoneType(tm);
        playServicesVersion = readPlayServicesVersion();

    }


    // Returns the version code of the Google Play services package, or -1 when that package is not
    // installed.
    private int readPlayServicesVersion() {
        PackageManager packageManager = appContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.google.android.gms", 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // Falls back to Unknown when the operator name is null or empty.
    private String readCarrierName(@NonNull TelephonyManager telephonyManager) {
        String carrierName = telephonyManager.getNetworkOperatorName();
        return TextUtils.isEmpty(carrierName) ? "Unknown" : carrierName;
    }


    private String readNetworkType(@NonNull TelephonyManager telephonyManager) {
        String networkType = networkTypeNames.get(telephonyManager.getNetworkType());
        return TextUtils.isEmpty(networkType) ? "Unknown" : networkType;
    }

    // Codes missing from phoneTypeNames give null from get, which becomes ANDROIDGSM_UNDEFINED.
    private String readPhoneType(@NonNull TelephonyManager telephonyManager) {
        String phoneType = phoneTypeNames.get(telephonyManager.getPhoneType());
        return TextUtils.isEmpty(phoneType) ? "ANDROIDGSM_UNDEFINED" : phoneType;
    }


    public String getCustomId() {
        return customId;
    }


    public int getPlayServicesVersion() {
        return playServicesVersion;
    }


    public String getAndroidId() {
        return androidId;
    }


    // Read on every call, so a default-locale change after construction shows up here, unlike in
    // the cached fields.
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getDevice() {
        return device;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getNetworkType() {
        return networkType;
    }


    public String getOsName() {
        return osName;
    }

    public String getOsVersion() {
        return osVersion;
    }


    public String getPhoneType() {
        return phoneType;
    }

    public String getOsType() {
        return osType;
    }


    // Returns the http.agent system property as it stands at call time.
    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public boolean isDevSettingsEnabled() {
        return devSettingsCheck.isDevSettingsEnabled(appContext);
    }


    public boolean isEmulator() {
        return emulator;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }


    // A null argument is ignored, so once a custom id is set it cannot be cleared through this
    // method. Any different non-null value replaces the current one.
    public void setCustomId(@Nullable String customId) {
        if (customId != null && (this.customId == null || !this.customId.equals(customId))) {
            this.customId = customId;
        }
    }


    private interface DevSettingsCheck {
        boolean isDevSettingsEnabled(@NonNull Context context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private class GlobalDevSettingsCheck implements DevSettingsCheck {
        @Override
        public boolean isDevSettingsEnabled(@NonNull Context context) {
            // A missing setting defaults to 0, which reads as disabled.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private class SecureDevSettingsCheck implements DevSettingsCheck {
        @Override
        public boolean isDevSettingsEnabled(@NonNull Context context) {
            // Same rule as the global check, but read from the secure table used on API 16.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        }
    }

    private class LegacyDevSettingsCheck implements DevSettingsCheck {
        @Override
        public boolean isDevSettingsEnabled(@NonNull Context context) {
            return false;
        }
    }
}

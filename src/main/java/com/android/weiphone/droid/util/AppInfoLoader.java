/*
 * Gathers facts about this device and its files: the first IPv4 address that is not loopback, this
 * app's PackageInfo loaded once and cached, an APK archive's package details and label, and byte
 * counts as text. loadInfo fills the cache on a new thread and then posts its Runnable to the main
 * looper. After that, getAppInfo and getVersionName return without asking the package manager.
 */
package com.android.weiphone.droid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.android.weiphone.droid.explorer.req.objs.ApkInfo;
import com.seldato.core.app.ContextHolder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * This app's package info, the device's address, APK files' info and size formatting.
 */
public class AppInfoLoader {

    private static final AppInfoLoader INSTANCE = new AppInfoLoader();

    private volatile PackageInfo appInfo;

    public static AppInfoLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The first IPv4 address that is not loopback, e.g. "192.168.1.5"; "127.0.0.1" when there is none.
     */
    public String getIpAddress() {
        try {
            // getNetworkInterfaces may return null when the device has no interfaces;
            // Collections.list then throws the NullPointerException caught below. Interfaces and
            // addresses are checked in the order the system lists them, so the first match wins.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to read
        }
        return "127.0.0.1";
    }

    public PackageInfo getAppInfo() {
        // When the lookup fails, a blank PackageInfo with versionName "" is cached instead.
        // getVersionName then gives "" rather than null, and the lookup is not tried again.
        if (appInfo == null) {
            Context context = ContextHolder.getInstance().getContext();
            try {
                appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                appInfo = new PackageInfo();
                appInfo.versionName = "";
            }
        }
        return appInfo;
    }

    public String getVersionName() {
        return getAppInfo().versionName;
    }

    /**
     * Loads the package info in the background, then runs done on the main thread.
     */
    public void loadInfo(final Runnable done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAppInfo();
                // Posting through a Handler on the main looper makes done run on the main thread,
                // after the package info is cached.
                new Handler(Looper.getMainLooper()).post(done);
            }
        }).start();
    }

    /**
     * 1023 gives "1023B", 1536 "1.50KB", 5 MB "5.00MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * Info of the APK file dir + name; an archive the package manager cannot read keeps the file name as
     * its label.
     */
    public ApkInfo loadApkInfo(String dir, String name) {
        // Joined without a separator, so dir must end with one, e.g. "/sdcard/in/" with "a.apk".
        String path = dir + name;
        ApkInfo info = new ApkInfo(path);
        info.setLabel(name);
        Context context = ContextHolder.getInstance().getContext();
        PackageInfo pkg = context == null ? null : context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (pkg != null) {
            info.setPackageName(pkg.packageName);
            info.setVersionName(pkg.versionName);
            ApplicationInfo app = pkg.applicationInfo;
            if (app != null) {
                // Pointing the ApplicationInfo at the archive lets getApplicationLabel load the
                // label from the APK's own resources.
                app.sourceDir = path;
                app.publicSourceDir = path;
                CharSequence label = context.getPackageManager().getApplicationLabel(app);
                // When no label comes back, the file name set earlier stays.
                if (label != null) {
                    info.setLabel(label.toString());
                }
            }
        }
        return info;
    }
}

/*
 * Describes one installed app for display: name, package, version, cached icon file, install
 * source and date, user or system scope, size and an optional launcher intent. populate fills the
 * fields, called either from the constructor that takes a PackageInfo or from loadPackage, which
 * looks the package up by name. Size comes from computeSize. Below API 26 it uses a reflective
 * PackageManager call. From API 26 on it uses StorageStatsManager, but only when usage-stats
 * access is granted. Most failures along the way are caught and leave fields at their earlier
 * values.
 */
package com.welvelor.android.device;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import androidx.annotation.RequiresApi;

import com.welvelor.android.common.AppConstants;
import com.welvelor.android.codec.DigestUtil;
import com.welvelor.android.util.BrowserUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.ImageTransforms;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AppPackage {

    /**
     * Directory prefix for cached icon files; each icon is stored under the hash of package name
     * plus version name.
     */
    public static final String ROOT_DIR = AppConstants.CACHE_DIR + "/";
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_CANCELLED = 6;
    public String appName;
    public String packageName;
    public String iconPath;
    public String versionName;
    public int versionCode;
    /**
     * Holds SCOPE_USER or SCOPE_SYSTEM bits; populate ORs one scope bit in without clearing bits
     * set before.
     */
    public int flags = 0;
    public String source;
    public String installDate;
    /**
     * Stays 0 when no size source succeeds. Below API 26 it is set later from a binder callback,
     * so it can still be 0 right after populate returns.
     */
    public long sizeBytes;
    public boolean system = false;
    public Intent launchIntent;

    public AppPackage() {
    }

    /**
     * Scope bits stored in flags; they are distinct powers of two, so they can be combined and
     * tested with a mask.
     */
    public static final int SCOPE_USER = 1;
    public static final int SCOPE_SYSTEM = 2;

    /**
     * Reads the app size of the given package into sizeBytes.
     */
    @RequiresApi(api = 26)
    private void loadStorageStats(final Context context, final String packageName)
            throws IOException {
        final StorageStatsManager storageStatsManager =
                (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        final StorageManager storageManager =
                (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        final String volumeUuid =
                storageManager.getPrimaryStorageVolume().getUuid();
        UUID storageUuid;
        // A null volume UUID stands for the default internal storage, so the framework's default
        // UUID is used; otherwise the string is parsed.
        if (volumeUuid == null) {
            storageUuid = StorageManager.UUID_DEFAULT;
        } else {
            storageUuid = UUID.fromString(volumeUuid);
        }

        int uid = getAppUid(context, packageName);
        StorageStats storageStats = null;
        try {
            // Queries as the calling process's own user; an unknown package is logged, and
            // sizeBytes is left unchanged.
            storageStats = storageStatsManager.queryStatsForPackage(storageUuid, packageName, android.os.Process.myUserHandle());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (storageStats != null) {
            sizeBytes = storageStats.getAppBytes();
        }
    }

    /**
     * Returns the package's uid, or -1 when the package is not found.
     */
    private int getAppUid(final Context context, final String packageName) {
        final PackageManager pm = context.getPackageManager();
        int mUid = -1;
        try {
            ApplicationInfo pkgInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (pkgInfo != null) {
                mUid = pkgInfo.uid;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mUid;
    }


    /**
     * Returns true once the lookup succeeds, even when getPackageInfo gave null and nothing was
     * filled. Returns false when the package is unknown or a runtime exception escapes populate.
     */
    public boolean loadPackage(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info != null) {
                populate(context, packageManager, info);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (RuntimeException e) {
        }
        return false;
    }

    public AppPackage(Context context, PackageManager packageManager, PackageInfo pkg) {
        populate(context, packageManager, pkg);
    }

    final void populate(Context context, PackageManager packageManager, PackageInfo pkg) {
        try {
            // A label resource that cannot be found leaves appName empty instead of failing the
            // whole load.
            appName = pkg.applicationInfo.loadLabel(packageManager).toString();
        } catch (Resources.NotFoundException rnf) {
            appName = "";
        }
        packageName = pkg.packageName;
        versionName = pkg.versionName;
        versionCode = pkg.versionCode;
        // Example: package p at version 1.0 maps to ROOT_DIR plus the hash of "p1.0", so each new
        // version gets a new icon file.
        iconPath = ROOT_DIR + DigestUtil.hash(packageName + versionName);
        // The icon is rendered and saved only when no file exists at that path, so later loads of
        // the same version reuse it. Save errors are logged, and iconPath keeps the path anyway.
        if (!FileUtils.exists(iconPath)) {
            Drawable iconDraw = pkg.applicationInfo.loadIcon(packageManager);
            if (iconDraw != null) {
                try {
                    FileUtils.saveImage(iconPath, ImageTransforms.fromDrawable(iconDraw));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        source = BrowserUtils.getInstallSource(context, packageName);
        Date installD = BrowserUtils.getInstallDate(packageManager, pkg.packageName);
        if (installD == null) {
            // A null install date is shown as the literal Unknown; otherwise the date is formatted
            // as year-month-day with a 12-hour clock time.
            installDate = "Unknown";
        } else {
            installDate = new SimpleDateFormat("yyyy-MM-dd  hh:mm").format(installD);
        }
        // FLAG_SYSTEM clear means a user-installed app.
        if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            flags |= SCOPE_USER;
        } else {
            flags |= SCOPE_SYSTEM;
        }

        // Reflection failures while sizing are swallowed, leaving sizeBytes at its previous value.
        try {
            computeSize(context, packageManager, packageName);
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Below API 26 the size arrives asynchronously, whenever the system calls the observer. From
     * API 26 on it is read synchronously, only with usage-stats access, and counts app bytes
     * alone.
     */
    public void computeSize(Context context, PackageManager packageManager, String packageName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            Class<?> cPackageManager = UserHandle.class;
            Method mUserId = cPackageManager.getDeclaredMethod("myUserId");
            int userHandle = (int) mUserId.invoke(packageManager);

            Class<?> cIPackageManager = PackageManager.class;
            // The method is looked up by reflection, so a platform without it throws
            // NoSuchMethodException to the caller.
            Method mGetPackageSizeInfo = cIPackageManager.getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            mGetPackageSizeInfo.invoke(packageManager, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                        throws RemoteException {
                    // Example: cache 10, data 200 and code 5000 bytes give sizeBytes 5210.
                    sizeBytes = pStats.cacheSize + pStats.dataSize + pStats.codeSize;
                }
            });
        } else {
            if (hasUsageStatsPermission(context)) {
                try {
                    loadStorageStats(context, packageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The app-op mode decides. MODE_DEFAULT falls back to checking the PACKAGE_USAGE_STATS
     * permission; otherwise only MODE_ALLOWED counts as granted.
     */
    @RequiresApi(26)
    public static Boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOpsManager =
                (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Builds a MAIN/LAUNCHER intent aimed at the given component; setFlags replaces any existing
     * intent flags rather than adding to them.
     */
    final void setLauncherIntent(ComponentName componentName, int flags) {
        launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(componentName);
        launchIntent.setFlags(flags);
    }

}

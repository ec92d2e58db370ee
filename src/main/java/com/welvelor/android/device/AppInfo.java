/*
 * Describes one installed package. initSystemApp fills the label, package name, version, a cached
 * icon path, signature MD5, formatted install time, a system or downloaded flag and the storage
 * size from a PackageInfo; both the three-argument constructor and getSystemApp(pkgName) lead into
 * it. The icon is written to the cache only when no file exists yet for that package and version.
 * getPkgSize picks a size source by API level: below 26 it calls the hidden PackageManager method
 * reflectively through a callback, and from 26 it uses StorageStatsManager, but only when
 * usage-stats access is granted. setActivity separately builds a launcher intent.
 */
package com.welvelor.android.device;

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
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import androidx.annotation.RequiresApi;

import com.welvelor.android.codec.DigestUtil;
import com.welvelor.android.common.AppConstants;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.ImageTransforms;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AppInfo {
    /**
     * Directory for cached icon files; initSystemApp appends a hash of package name plus version
     * name.
     */
    public static final String APP_ICON_PATH = AppConstants.CACHE_DIR + "/";


    /**
     * Bits OR-ed into flags by initSystemApp: this one is set when the package carries
     * FLAG_SYSTEM, DOWNLOADED_FLAG when it does not.
     */
    public static final int UPDATED_SYSTEM_APP_FLAG = 2;
    public static final int DOWNLOADED_FLAG = 1;
    public Intent intent;
    public String title;
    public String versionName;
    public int versionCode;
    public String packageName;
    public String iconPath;
    /**
     * 签名md5值
     */
    public String signature;
    /**
     * 占用存储空间
     */
    public long spaceSize;
    /**
     * Install time formatted as "yyyy-MM-dd  hh:mm", or "Unknown" when no date could be read.
     */
    public String installTime;
    public int flags = 0;
    public boolean uninstallSelected = false;

    /**
     * 安装状态：未安装
     */
    public static final int INSTALL_STATUS_UNINSTALL = 0;
    /**
     * 安装状态：已安装
     */
    public static final int INSTALL_STATUS_INSTALLED = 1;
    /**
     * 安装状态：需要更新
     */
    public static final int INSTALL_STATUS_UPDATE = 2;
    /**
     * 安装状态：未知
     */
    public static final int INSTALL_STATUS_UNKNOWN = 3;

    /**
     * 安装状态：更新推荐，已下载待安装
     */
    public static final int INSTALL_STATUS_DOWNLOAD = 4;

    /**
     * 安装状态：下载完成，已安装
     */
    public static final int INSTALL_STATUS_INSTALL = 5;

    /**
     * 安装状态：下载失败
     */
    public static final int INSTALL_STATUS_DOWNLOAD_FAILURE = 6;

    @RequiresApi(26)
    public static Boolean checkUsageStats(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS
                , android.os.Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            // 如果当前的granted是MODE_DEFAULT,则判断是否有android.Manifest.permission.PACKAGE_USAGE_STATS权限
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        } else {
            return mode == AppOpsManager.MODE_ALLOWED;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getAllAppTotalsizeO(Context context, String packageName) throws IOException {
        StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String uuidStr = storageManager.getPrimaryStorageVolume().getUuid();
        UUID uuid;
        if (uuidStr == null) {
            uuid = StorageManager.UUID_DEFAULT;
        } else {
            uuid = UUID.fromString(uuidStr);
        }
        getUid(context, packageName);
        StorageStats storageStats = null;
        try {
            // 获取指定包的StorageStats
            storageStats = statsManager.queryStatsForPackage(uuid, packageName, android.os.Process.myUserHandle());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null != storageStats) {
            long totalSize = storageStats.getAppBytes();
            spaceSize = totalSize;
        }
    }

    /**
     * Returns the package's uid, or -1 if the package is not installed.
     */
    private int getUid(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

    }


    //getPackageSizeInfo是PackageManager的隐藏函数
    ///此方法主要获取得到包的大小，缓存大小以及数据大小。
    public void getPkgSize(Context context, final PackageManager pm, String packagename) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Below API 26 the size arrives through the observer, so spaceSize is written only when
        // onGetStatsCompleted runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            final Method getUserId = UserHandle.class.getDeclaredMethod("myUserId");
            int userId = (Integer) getUserId.invoke(pm);
            final Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, packagename, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                    long cacheSize = pStats.cacheSize;
                    long dataSize = pStats.dataSize;
                    long codeSize = pStats.codeSize;
                    // Sum of the three byte counts; for example 1000 cache + 5000 data + 20000
                    // code gives 26000.
                    spaceSize = cacheSize + dataSize + codeSize;
                }
            });
        } else {
            //空间大小
            if (checkUsageStats(context)) {
                try {
                    getAllAppTotalsizeO(context, packagename);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false if the package is missing or any RuntimeException escapes initSystemApp, in
     * which case fields may be partly filled; otherwise it returns true.
     */
    public boolean getSystemApp(Context context, String pkgName) {
        try {
            final PackageManager pm = context.getPackageManager();
            PackageInfo pi = context.getPackageManager().
                    getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            if (pi != null) {
                this.initSystemApp(context, pm, pi);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }

        return true;
    }

    /**
     * Fills the fields in this order: label, identifiers, icon, signature, install time, flags,
     * size. A missing label resource gives an empty title.
     */
    final void initSystemApp(Context context, PackageManager pm, PackageInfo pi) {
        try {
            title = pi.applicationInfo.loadLabel(pm).toString();
        } catch (Resources.NotFoundException nf) {
            title = "";
        }


        packageName = pi.packageName;
        versionName = pi.versionName;
        versionCode = pi.versionCode;

        // Because versionName is part of the key, a new version gets a new icon file; an existing
        // file is reused without reloading the drawable, and iconPath is set even when saving
        // fails.
        iconPath = APP_ICON_PATH + DigestUtil.hash(packageName + versionName);
        if (!FileUtils.fileExists(iconPath)) {
            Drawable iconDrawable = pi.applicationInfo.loadIcon(pm);
            if (iconDrawable != null) {
                try {
                    byte[] iconBytes = ImageTransforms.drawableToBytes(iconDrawable);
                    FileUtils.saveBytes(iconPath, iconBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        this.signature = AppUtils.getPackageSignatureMd5(context, packageName);
        Date now = AppUtils.getInstallTime(pm, pi.packageName);
        if (now == null) {
            installTime = "Unknown";
        }else {
            // hh is the 12-hour field and the pattern has no AM/PM marker, so 14:05 formats as
            // "02:05".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  hh:mm");
            installTime = sdf.format(now);
        }

        // flags is OR-ed rather than assigned, so calling this again on the same object keeps bits
        // from earlier calls.
        if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            flags |= DOWNLOADED_FLAG;
        } else {
            flags |= UPDATED_SYSTEM_APP_FLAG;
        }


        // Reflection failures are ignored and leave spaceSize unchanged.
        try {
            getPkgSize(context, pm, packageName);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {

        }
    }

    /**
     * Builds a MAIN/LAUNCHER intent for the given component; setFlags replaces any flags rather
     * than adding to them.
     */
    final void setActivity(ComponentName className, int launchFlags) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
    }

    /**
     * Leaves all fields at their defaults; getSystemApp can fill them afterwards.
     */
    public AppInfo(){
        super();
    }

    public AppInfo(Context context, PackageManager pm, PackageInfo pi) {
        this.initSystemApp(context, pm, pi);
    }
}

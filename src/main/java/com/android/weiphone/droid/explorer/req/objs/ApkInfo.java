/*
 * Holds an APK file's path, fixed at construction, and the label, package name and version name
 * read from it. AppInfoLoader.loadApkInfo fills these through the setters; any it cannot read stay
 * null, except the label, which it presets to the file name.
 */
package com.android.weiphone.droid.explorer.req.objs;

/**
 * A received APK file and what its archive tells.
 */
public class ApkInfo {

    private final String filepath;
    private String label;
    private String packageName;
    private String versionName;

    public ApkInfo(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

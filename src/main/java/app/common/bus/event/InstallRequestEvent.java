package app.common.bus.event;

/**
 * Posted when a downloaded APK cannot be installed over the installed app (signature mismatch):
 * the package and the version code of the download.
 */
public class InstallRequestEvent {

    private String packageName;
    private int versionCode;

    public InstallRequestEvent(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}

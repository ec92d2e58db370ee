package app.event.bus.bean;

/**
 * Posted by TutuMarketReceiver when a package is added or removed: the broadcast's action and the
 * package name.
 */
public class PackageEvent {

    private String action;
    private String packageName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

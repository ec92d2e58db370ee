package app.event.bus.bean;

/**
 * Posted by TutuShareActivity with the label of the chosen share target. Subscribers read the
 * label as platform, shareTarget or platformName; all three hold the same value.
 */
public class ShareEvent {

    public final String platform;
    public final String shareTarget;
    public final String platformName;

    public ShareEvent(String platform) {
        this.platform = platform;
        this.shareTarget = platform;
        this.platformName = platform;
    }
}

package common.event.bus.notify;

/**
 * Posted when download, update or message counts change, so badges and dots are redrawn. The
 * package name is set when one update record was removed.
 */
public class NotifyDataChangedEvent {

    private String packageName;

    public NotifyDataChangedEvent() {
    }

    public NotifyDataChangedEvent(String packageName) {
        this.packageName = packageName;
    }
}

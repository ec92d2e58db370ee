package app.common.bus.event;

/**
 * Posted when a finished download's file is gone, so the download is offered again.
 */
public class DownloadRequestEvent {

    private String url;

    public DownloadRequestEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

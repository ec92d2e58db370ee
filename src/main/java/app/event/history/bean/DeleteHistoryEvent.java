package app.event.history.bean;

/**
 * Posted by DownloadHistoryRequest when the server answered a delete of an install record.
 */
public class DeleteHistoryEvent {

    private int loadResult;
    private String errMsg;
    private String appId;

    public DeleteHistoryEvent(int loadResult, String errMsg, String appId) {
        this.loadResult = loadResult;
        this.errMsg = errMsg;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}

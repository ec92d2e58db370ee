package app.common.bus.event;

/**
 * Posted by TimeSyncManager with the server's track_time.
 */
public class TrackTimeEvent {

    private int trackTime;

    public TrackTimeEvent(int trackTime) {
        this.trackTime = trackTime;
    }
}

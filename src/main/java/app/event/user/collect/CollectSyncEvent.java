package app.event.user.collect;

/**
 * Posted by TutuUserCenterActivity after the collections were synced.
 */
public class CollectSyncEvent {

    public boolean isSynced;
}

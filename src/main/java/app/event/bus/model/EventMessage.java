package app.event.bus.model;

/**
 * Posted by BackgroundTaskManager: type 0 when clearing the cache begins, 1 when it ends.
 */
public class EventMessage {

    private int type;

    public EventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

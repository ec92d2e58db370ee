package app.common.bus.event;

/**
 * Posted by TutuNewVersionActivity; true asks the screens to close for the update.
 */
public class UpdateExitEvent {

    private boolean exit;

    public UpdateExitEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }

    public boolean isSuccess() {
        return exit;
    }
}

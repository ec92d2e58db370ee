package sdk.base.nativead.core;

/**
 * Stand-in for the ad SDK core's load error.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

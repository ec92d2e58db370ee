package app.core.bus.event;

/**
 * Posted by WriteSuggestionFragment after a suggestion was sent; the feedback list reloads on it.
 * Sending a suggestion is sending feedback, so both type names are one value.
 */
public class FeedbackEvent {

    public static final String TYPE_FEEDBACK_SEND = "feedback_send";
    public static final String TYPE_SUGGESTION = TYPE_FEEDBACK_SEND;

    private String type;
    private boolean success;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

package rs.lib.mp;

/**
 * An error a task finished with: a short message and the details for the log.
 */
public final class RsError {
    private final String myMessage;
    private final String myDetails;

    public RsError(String message, String details) {
        myMessage = message;
        myDetails = details;
    }

    public String getDetails() {
        return myDetails;
    }

    @Override
    public String toString() {
        // Joins the message and details with ", ", as Logger does.
        return myMessage + ", " + myDetails;
    }
}

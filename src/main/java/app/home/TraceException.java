package app.home;

/**
 * Thrown when the trace route cannot be run.
 */
public class TraceException extends Exception {

    public TraceException(String message, Throwable cause) {
        super(message, cause);
    }
}

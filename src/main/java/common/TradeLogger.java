package common;

/**
 * Logger hook of the trade modules; the app installs its callback once.
 */
public class TradeLogger {

    public interface LoggerCallback {
    }

    private static LoggerCallback sCallback;

    public static void init(LoggerCallback callback) {
        sCallback = callback;
    }

    public static LoggerCallback getCallback() {
        return sCallback;
    }
}

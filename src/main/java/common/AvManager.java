package common;

/**
 * Holds the antivirus callback set at start-up.
 */
public final class AvManager {
    private static AvCallback callback;

    private AvManager() {
    }

    public static void setCallback(AvCallback avCallback) {
        callback = avCallback;
    }

}

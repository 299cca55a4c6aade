package common;

/**
 * Version name of the running app, set once at start-up.
 */
public final class VersionInfo {
    public static String version;

    private VersionInfo() {
    }
}

package common;

/**
 * Package name of the running app, set once at start-up.
 */
public final class PackageConfig {
    public static String packageName;

    private PackageConfig() {
    }
}

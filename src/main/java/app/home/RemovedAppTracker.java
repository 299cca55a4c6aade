package app.home;

/**
 * Keeps the stored scan results in step with uninstalls.
 */
public final class RemovedAppTracker {

    private RemovedAppTracker() {
    }

    public static void onAppRemoved(String packageName) {
        if (packageName != null) {
            AvDataManager.removePackage(packageName);
        }
    }
}

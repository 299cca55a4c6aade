package app.home;

/**
 * Whether the app's pages are on screen for the services' notifications: refreshed when the "my"
 * page shows, stopped when the main screen stops.
 */
public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private volatile boolean active;

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        active = true;
    }

    public void stop() {
        active = false;
    }
}

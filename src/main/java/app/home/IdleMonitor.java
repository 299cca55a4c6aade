package app.home;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Time of the user's last touch on the main screen, and the screen being watched while it is in
 * front.
 */
public final class IdleMonitor {
    private static final IdleMonitor INSTANCE = new IdleMonitor();

    private volatile long lastActive = System.currentTimeMillis();
    private WeakReference<Activity> activityRef;
    private boolean watching;

    private IdleMonitor() {
    }

    public static IdleMonitor getInstance() {
        return INSTANCE;
    }

    public void updateActiveTime(long time) {
        lastActive = time;
    }

    public synchronized void start(Activity activity) {
        activityRef = new WeakReference<>(activity);
        watching = true;
    }

    public synchronized void pause() {
        watching = false;
    }

    public synchronized void release() {
        watching = false;
        activityRef = null;
    }
}

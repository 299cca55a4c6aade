package core;

import android.content.Context;

/**
 * The locker's view of the app: its context and when the lock screen was last closed.
 */
public class AppContext {

    private static volatile long lastActionTime;

    public static Context getContext() {
        return app.home.AppContext.getContext();
    }

    public static long getLastActionTime() {
        return lastActionTime;
    }

    public static void setLastActionTime(long time) {
        lastActionTime = time;
    }
}

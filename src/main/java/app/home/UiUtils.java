package app.home;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Small view helpers.
 */
public final class UiUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;

    private UiUtils() {
    }

    /** True for a click within FAST_CLICK_MS of the previous one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < FAST_CLICK_MS;
        lastClick = now;
        return fast;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

package app.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app shell's ad hooks. This build carries no ad network, so no ad is ever shown.
 */
public class AdManager {

    /** The home screen class, set by the Application. */
    public static Class<?> mainActivityClass;

    /** The splash is never skipped for an ad. */
    public static boolean isSkipSplash() {
        return false;
    }

    /** Back-press ad of the given placement; there is no ad to show. */
    public static void showBackAd(Activity activity, int placement) {
    }

    /**
     * Enables the component; state may name a PackageManager COMPONENT_ENABLED_STATE_* value
     * (an Integer) instead.
     */
    public static void setComponentEnabled(Context context, ComponentName component, Object state) {
        int newState = state instanceof Integer ? (Integer) state
                : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        try {
            context.getPackageManager().setComponentEnabledSetting(component, newState,
                    PackageManager.DONT_KILL_APP);
        } catch (RuntimeException ignored) {
            // A component of another package or one that is gone cannot be changed.
        }
    }
}

package app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

/**
 * Shared-element transitions between the scan and result screens, and whether an activity of the
 * app is in the foreground.
 */
public class ActivityGuard {

    private static int sStartedActivities;

    public static boolean isTransitionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Duration of the window's shared-element enter/return transition, 300 ms when unknown. */
    public static long getTransitionDuration(Window window, boolean enter) {
        long duration = -1;
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.transition.Transition t = enter ? window.getSharedElementEnterTransition()
                    : window.getSharedElementReturnTransition();
            if (t != null) {
                duration = t.getDuration();
            }
        }
        return duration >= 0 ? duration : 300L;
    }

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        if (options != null && isTransitionSupported()) {
            activity.startActivity(intent, options);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Counted by BaseActivity's onStart/onStop. */
    public static void onActivityStarted() {
        sStartedActivities++;
    }

    public static void onActivityStopped() {
        if (sStartedActivities > 0) {
            sStartedActivities--;
        }
    }

    /** True while an activity of the app is started. */
    public static boolean isActive() {
        return sStartedActivities > 0;
    }
}

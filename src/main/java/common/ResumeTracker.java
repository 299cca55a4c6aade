/*
 * Stores the activity last passed to onResumed in a weak reference, so tracking it does not keep a
 * finished activity from being garbage-collected.
 */
package common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity resumed last (held weakly).
 */
public final class ResumeTracker {
    private static WeakReference<Activity> lastResumed;

    private ResumeTracker() {
    }

    public static void onResumed(Activity activity) {
        lastResumed = new WeakReference<>(activity);
    }

}

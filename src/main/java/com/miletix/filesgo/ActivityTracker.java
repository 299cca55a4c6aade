/*
 * Registered as activity lifecycle callbacks, it adds each created activity to a list held through
 * weak references and removes it when it is destroyed. A BaseActivity is left out when its
 * shouldTrackInStack returns false; any other activity is always added. Only the create and
 * destroy callbacks touch the list, and both are synchronized on the tracker.
 */
package com.miletix.filesgo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baselib.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the stack of open activities (weakly), leaving out screens that ask not to be tracked.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Entries are kept in creation order. Weak references let a finished activity be collected
     * even while its entry is still in the list.
     */
    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    private static boolean tracked(Activity activity) {
        return !(activity instanceof BaseActivity) || ((BaseActivity) activity).shouldTrackInStack();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (tracked(activity)) {
            stack.add(new WeakReference<>(activity));
        }
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // The same pass also drops entries whose activity has already been collected, so the list
        // does not fill up with empty references.
        for (Iterator<WeakReference<Activity>> it = stack.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

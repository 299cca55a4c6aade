/*
 * Turns activity start and stop callbacks into foreground and background events for one listener.
 * init registers a lifecycle callback on the application, and that callback counts the started
 * activities. The first start reports foreground and, if the listener is not already in UI,
 * reports UI entry. The last stop reports background and UI exit. Each init call registers one
 * more callback, so calling init twice reports every change twice.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities and tells the listener when the app enters or leaves the foreground.
 */
public final class ForegroundMonitor {
    private ForegroundMonitor() {
    }

    public interface Listener {
        boolean isInUi();

        void onBackgroundChanged(boolean isBackground);

        void onInUiChanged(boolean isInUi);
    }

    public static void init(Application application, final Listener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Number of activities started and not yet stopped, changed only from the lifecycle
            // callbacks below.
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value, so only the 0-to-1 step reports. For
                // example, opening a second activity over the first moves the count from 1 to 2
                // and reports nothing.
                if (started++ == 0) {
                    listener.onBackgroundChanged(false);
                    if (!listener.isInUi()) {
                        listener.onInUiChanged(true);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The started > 0 check keeps a stop with no matching start from driving the
                // counter below zero.
                if (started > 0 && --started == 0) {
                    listener.onBackgroundChanged(true);
                    listener.onInUiChanged(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}

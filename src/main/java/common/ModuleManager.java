/*
 * Starts registered start-up modules at most once each and holds back activities until privacy
 * consent. register collects modules in order, without duplicates. init takes a snapshot of the
 * modules not yet started and marks them started, all under the class lock. It then runs each
 * onInit outside the lock: async modules through Task.callInBackground, the rest on the calling
 * thread. init also installs a lifecycle guard once per Application. While the callback reports no
 * privacy agreement, the guard finishes each new activity whose class is not whitelisted and
 * launches the splash.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import bolts.Task;

/**
 * Runs the registered start-up modules once each (async ones on the background pool), and keeps
 * every activity but the whitelisted ones closed until the privacy terms are agreed.
 */
public final class ModuleManager {
    private static final List<ModuleBase> modules = new ArrayList<>();
    /**
     * Modules init has already picked up. A module is added before its onInit runs, so one whose
     * onInit fails or returns false is not run again.
     */
    private static final Set<ModuleBase> started = new HashSet<>();
    private static ModuleCallback callback;
    /**
     * Application that already has the guard callback, so a repeated init with the same
     * application does not register a second guard.
     */
    private static Application guarded;

    private ModuleManager() {
    }

    public interface ModuleCallback {
        boolean isPrivacyAgreed();

        boolean isWhitelisted(Class<? extends Activity> activity);

        void launchSplash(Context context);

        void onExit();
    }

    public static void setCallback(ModuleCallback moduleCallback) {
        callback = moduleCallback;
    }

    public static synchronized void register(ModuleBase module) {
        // contains uses equals, so registering the same module twice keeps one entry.
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }

    /**
     * Safe to call again (a config update does): modules already started are skipped.
     */
    public static void init(Context context) {
        // Falls back to the given context when it has no application context; the guard is then
        // installed only if that context is itself an Application.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        registerGuard(app);
        List<ModuleBase> pending = new ArrayList<>();
        synchronized (ModuleManager.class) {
            for (ModuleBase module : modules) {
                // Set.add returns false for a module that is already started, which is how
                // repeated init calls skip it.
                if (started.add(module)) {
                    pending.add(module);
                }
            }
        }
        // Runs outside the synchronized block, so a long onInit does not hold the class lock that
        // register also takes.
        for (final ModuleBase module : pending) {
            if (module.isAsync()) {
                Task.callInBackground(() -> module.onInit(app));
            } else {
                module.onInit(app);
            }
        }
    }

    private static synchronized void registerGuard(Context context) {
        if (guarded == context || !(context instanceof Application)) {
            return;
        }
        guarded = (Application) context;
        guarded.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Read once into a local so the checks and the calls all use the same callback;
                // with no callback set, every activity is allowed.
                ModuleCallback cb = callback;
                if (cb != null && !cb.isPrivacyAgreed() && !cb.isWhitelisted(activity.getClass())) {
                    activity.finish();
                    cb.launchSplash(activity);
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

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}

/*
 * Static helpers for the boost tests. app() initializes AppInfoUtils and AppContext and clears the
 * CpuTempManager singleton; install registers a package with the shadow PackageManager. running
 * sets the process list of the shadow ActivityManager, and runUntilFinishing waits for an activity
 * to finish while stepping the main looper.
 */
package app.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs apps and sets which of them run, for the boost tests.
 */
public final class BoostTestSupport {

    /**
     * Importances for running: CACHED marks a background process and FOREGROUND one the user is
     * using.
     */
    public static final int CACHED = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
    public static final int FOREGROUND = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;

    private BoostTestSupport() {
    }

    /** Waits for the background work while letting the main thread run its results. */
    public static void runUntilFinishing(ActivityController<?> controller) throws InterruptedException {
        // The limit is ten seconds. Each 20 ms pass also moves the main looper's clock on by 500
        // ms, so delayed main-thread work runs. On timeout it just returns, and the caller's
        // assertions fail instead.
        long end = System.currentTimeMillis() + 10000;
        while (!controller.get().isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoUtils.init(app, 1, "1", false, "test", 0, 0);
        AppContext.init(app);
        resetSingleton(com.talleren.lib.cpu.CpuTempManager.class);
        return app;
    }

    /** The app keeps one CpuTempManager per process, built with the first caller's context; each test has its own Application. */
    static void resetSingleton(Class<?> type) {
        try {
            // Clears the static field named "instance" by reflection; if it is missing or cannot
            // be set, the test fails with an AssertionError.
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void install(Context context, String pkg, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The flags are either FLAG_SYSTEM alone or zero, never a mix.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Runs each package in its own process with the given importance, pairwise. */
    public static void running(Context context, Object... pkgAndImportance) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < pkgAndImportance.length; i += 2) {
            String pkg = (String) pkgAndImportance[i];
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, 1000 + i, new String[]{pkg});
            p.importance = (Integer) pkgAndImportance[i + 1];
            processes.add(p);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Each call hands the shadow a new list, replacing the processes set by any earlier call.
        shadowOf(am).setProcesses(processes);
    }
}

/*
 * Keeps the Application in static fields once init has run, and answers permission questions that
 * depend on the API level and on that context.
 */
package app.home;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class DeviceUtils {

    /**
     * Both fields hold the same Application after init and stay null until init is called.
     */
    public static Context appContext;
    public static Context context;

    public static void init(Application application) {
        appContext = application;
        context = application;
    }

    /** Runtime permissions apply and external storage may not be written yet. */
    public static boolean needsStoragePermission() {
        // Returns false before init, because appContext is null, and on any API level below 23.
        return supportsRuntimePermissions() && appContext != null
                && ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Same answer as supportsRuntimePermissions.
     */
    public static boolean needsRuntimePermission() {
        return supportsRuntimePermissions();
    }
}

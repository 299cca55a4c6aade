/*
 * Thin wrappers over AppOpsManager: a quiet op check, a watch and unwatch pair for the app's own
 * package, and an opener for the app's system settings page.
 */
package common;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * App-op checks and listeners (e.g. coarse location for the Wi-Fi list).
 */
public class AppOpsUtils {

    /** True when the op is allowed for the uid and package. */
    public static boolean checkOp(Context context, String op, int uid, String pkg) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            // With no app-ops service, the op is taken as allowed.
            return true;
        }
        try {
            // Only MODE_ALLOWED counts; ignored, errored and foreground-only modes return false,
            // and so does a runtime failure of the check.
            return manager.unsafeCheckOpNoThrow(op, uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void addOpListener(Context context, String op, AppOpsManager.OnOpChangedListener listener) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager != null && listener != null) {
            // Watches the op for this package; removeOpListener must get the same listener
            // instance to stop watching.
            manager.startWatchingMode(op, context.getPackageName(), listener);
        }
    }

    public static void removeOpListener(Context context, AppOpsManager.OnOpChangedListener listener) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager != null && listener != null) {
            manager.stopWatchingMode(listener);
        }
    }

    /** Opens the app's page in the system settings. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            // Without a matching settings screen nothing opens, and the caller is not told.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}

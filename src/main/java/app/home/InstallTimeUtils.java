/*
 * Tells how long ago this app was first installed.
 */
package app.home;

import android.content.Context;
import android.content.pm.PackageManager;

public class InstallTimeUtils {

    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public static boolean isInstalledLongerThan(Context context, float hours) {
        long installTime = getInstallTime(context);
        // For example, 1.5 hours gives 5,400,000 ms. A failed lookup returns 0, which makes any
        // realistic threshold true.
        return System.currentTimeMillis() - installTime > (long) (hours * 60 * 60 * 1000);
    }
}

package app.home;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * New-install protection: no ads for the first hours after install.
 */
public final class AppContext2 {
    private AppContext2() {
    }

    /** True while less than {@code hours} have passed since first install. */
    public static boolean isInProtectPeriod(Context context, float hours) {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return System.currentTimeMillis() - installed < (long) (hours * 60 * 60 * 1000L);
    }
}

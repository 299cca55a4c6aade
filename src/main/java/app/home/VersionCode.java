/*
 * Returns this package's integer versionCode from the PackageManager, or 0 when the lookup fails.
 */
package app.home;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version code of this app.
 */
public final class VersionCode {
    private VersionCode() {
    }

    /**
     * versionCode is deprecated in favour of getLongVersionCode, and the int form is kept here.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

package app.home;

import android.content.Context;

import com.talleren.lib.permission.PermissionUtils;

/**
 * Event that signals the app needs storage permission. Carries a code
 * for the request. Provides a static helper to check whether
 * storage permission still has to be requested.
 */
public class StoragePermissionEvent {

    /** The code published with this event. */
    public int code;

    /**
     * The code is stored as given; AdvancedFeaturesFragment posts 3.
     */
    public StoragePermissionEvent(int code) {
        this.code = code;
    }

    /**
     * Returns true if runtime permissions apply and WRITE_EXTERNAL_STORAGE
     * has not been granted yet.
     */
    public static boolean needsStoragePermission(Context context) {
        // Both checks must hold. Where DeviceUtils reports no runtime permissions, this returns
        // false even if the permission is absent.
        return DeviceUtils.supportsRuntimePermissions()
                && !PermissionUtils.isPermissionGranted(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }
}

/*
 * Asks the system activity service whether the device is marked as a low-RAM device, and returns
 * false when that service is not available.
 */
package app.home;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceUtils2 {

    public static boolean isLowMemoryDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}

package core;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake for the short delay before a lock screen is relaunched.
 */
public class LaunchHelper {

    private static final long WAKE_TIME = 1000L;
    private static LaunchHelper instance;

    private final Context context;

    private LaunchHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LaunchHelper get(Context context) {
        if (instance == null) {
            instance = new LaunchHelper(context);
        }
        return instance;
    }

    public void prepare() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        try {
            pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "locker:launch").acquire(WAKE_TIME);
        } catch (SecurityException e) {
            // no WAKE_LOCK permission: launch without it
        }
    }
}

package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on, screen off and unlock (user present) to its listener while started.
 */
public class ScreenMonitor {

    public interface ScreenListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    /**
     * The same context registers and unregisters the receiver, so start and stop must be called on
     * one instance.
     */
    private final Context context;
    private ScreenListener listener;
    /**
     * Non-null exactly while started; start and stop use it as that flag.
     */
    private BroadcastReceiver receiver;

    public ScreenMonitor(Context context) {
        this.context = context;
    }

    public void setListener(ScreenListener screenListener) {
        listener = screenListener;
    }

    public void start() {
        // A second start is ignored, so the receiver is never registered twice and each broadcast
        // reaches the listener once.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The listener is read once into a local, so a setListener between the null check
                // and the call cannot leave a null listener to be called.
                ScreenListener l = listener;
                if (l == null || intent == null) {
                    return;
                }
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    l.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    l.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    l.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignore) {
            }
            // Clearing it lets a later start register again.
            receiver = null;
        }
    }
}

/*
 * Registers, on demand, a receiver for the close-system-dialogs broadcast and maps its reason
 * extra to listener calls: "homekey" to onHomePressed and "recentapps" to onRecentAppsPressed.
 * startWatch and stopWatch work as a pair, and the receiver field shows whether a receiver is
 * registered.
 */
package com.taldario.locker.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Reports the home and recent-apps keys, which the system announces by closing its dialogs.
 */
public class HomeKeyWatcher {

    public interface HomeKeyListener {
        void onRecentAppsPressed();

        void onHomePressed();
    }

    private final Context context;
    private HomeKeyListener listener;
    private BroadcastReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // A second start while a receiver is registered does nothing, so the receiver is never
        // registered twice.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // A broadcast with no reason or any other reason is ignored, and so is one that
                // arrives with no listener set.
                if (listener == null || reason == null) {
                    return;
                }
                if ("homekey".equals(reason)) {
                    listener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    listener.onRecentAppsPressed();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The overload that takes an export flag exists from API 33; earlier systems use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                // already gone
            }
            // The field is cleared even when unregistering failed, so a later startWatch registers
            // a new receiver.
            receiver = null;
        }
    }
}

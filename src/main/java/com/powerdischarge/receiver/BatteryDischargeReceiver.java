package com.powerdischarge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the power and battery-level broadcasts the background service registers it for, and hands
 * each on to that service as a charge-state change (the original action in extra "state").
 */
public class BatteryDischargeReceiver extends BroadcastReceiver {
    public static final String ACTION_CHARGE_STATE_CHANGE = "com.miletix.filesgo.service.CHARGE_STATE_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Intent service = new Intent(ACTION_CHARGE_STATE_CHANGE);
        service.setClassName(context, "com.miletix.filesgo.service.BackgroundService");
        service.putExtra("state", intent.getAction());
        try {
            context.startService(service);
        } catch (Exception ignore) {
            // Background start limits: the next broadcast tries again.
        }
    }
}

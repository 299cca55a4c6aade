/*
 * Reads each entry of the uninstall_states preferences file into a new map on every call. Changes
 * to the returned map are not written back.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's choice per app on the removal card (1 offered, 0 not), stored in "uninstall_states".
 */
public final class UninstallStateStore {
    private UninstallStateStore() {
    }

    public static Map<String, Integer> getStates(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("uninstall_states", Context.MODE_PRIVATE);
        Map<String, Integer> states = new HashMap<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // Entries of any other type are left out, so the cast to Integer cannot fail.
            if (e.getValue() instanceof Integer) {
                states.put(e.getKey(), (Integer) e.getValue());
            }
        }
        return states;
    }
}

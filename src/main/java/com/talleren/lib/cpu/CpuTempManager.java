/*
 * Wraps one CpuTempMonitor behind a lazily created singleton and exposes temperature reads, a
 * level lookup, cool-down recording and a throttled refresh. coolDown writes the cool time and
 * temperature into the monitor's fields and into preferences. scheduleRefresh sends message 103 to
 * the monitor's handler only when more than five seconds have passed since the monitor's static
 * lastRefreshTime.
 */
package com.talleren.lib.cpu;

import android.content.Context;
import android.os.SystemClock;

import app.home.CpuTempMonitor;
import app.home.PreferenceUtils;

public class CpuTempManager {
    private final CpuTempMonitor tempMonitor;

    private static CpuTempManager instance;

    public CpuTempManager(Context context) {
        tempMonitor = new CpuTempMonitor(context);
    }

    /**
     * Maps a temperature to a level using two int pivots from preferences, defaulting to 48 and
     * 56. Non-positive gives 0, below high gives 4, below overheat gives 2, and otherwise 1; for
     * example 50 with the defaults gives 2.
     */
    public static int getTempLevel(Context context, float temperature) {
        float highPivot = PreferenceUtils.getInt(context, "sp_key_cpu_temp_high_pivot", 48);
        float overheatPivot = PreferenceUtils.getInt(context, "sp_key_cpu_temp_overheat_pivot", 56);

        if(temperature <= 0f) {
            return 0;
        } else if(temperature < highPivot) {
            return 4;
        } else if(temperature < overheatPivot) {
            return 2;
        } else {
            return 1;
        }
    }

    public static CpuTempManager getInstance(Context context) {
        // Only the first caller's context is used to build the monitor; later contexts are
        // ignored.
        if(instance == null) {
            synchronized(CpuTempManager.class) {
                if(instance == null) {
                    instance = new CpuTempManager(context);
                }
            }
        }

        return instance;
    }

    public float getCurrentTemp() {
        return tempMonitor.getCurrentTemp();
    }

    public float getTemperature() {
        return tempMonitor.getTemperature();
    }

    public float coolDown(float temperature) {
        // A non-positive argument means the temperature is read from the monitor instead.
        if(temperature <= 0f) {
            temperature = tempMonitor.getTemperature();
        }
        // Cool time is kept twice: elapsedRealtime in the monitor and wall-clock millis in
        // cpu_shared_prefs.
        tempMonitor.lastCoolTime = SystemClock.elapsedRealtime();
        Context context = tempMonitor.context;
        long currentTimeMillis = System.currentTimeMillis();
        context.getSharedPreferences("cpu_shared_prefs", Context.MODE_PRIVATE).edit().putLong("cpu_cool_time", currentTimeMillis).apply();
        tempMonitor.coolTemp = temperature;
        // If the temperature is still non-positive, -1 is returned and nothing is stored under
        // cpu_cool_temp. Otherwise it is saved as a string and returned.
        if (tempMonitor.coolTemp <= 0) {
            return -1f;
        } else {
            PreferenceUtils.putString(tempMonitor.context, "cpu_cool_temp", String.valueOf(tempMonitor.coolTemp));
            return tempMonitor.coolTemp;
        }
    }

    public void scheduleRefresh() {
        CpuTempMonitor monitor = tempMonitor;
        // refresh only if the last refresh is more than 5 seconds ago
        if(SystemClock.elapsedRealtime() - CpuTempMonitor.lastRefreshTime > 5000L) {
            // The refresh itself runs on the monitor's handler; lastRefreshTime is not updated
            // here.
            monitor.handler.sendEmptyMessage(103);
        }
    }

    public boolean isCoolingDown() {
        return tempMonitor.isCoolingDown();
    }
}

package app.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Reads the CPU temperature from the kernel's thermal zones and remembers the last cooling.
 */
public class CpuTempMonitor {

    /** a cooled CPU counts as cooling down for this long (ms) */
    static final long COOL_PERIOD = 3 * 60 * 1000L;
    static String thermalRoot = "/sys/class/thermal";

    public final Context context;
    public long lastCoolTime;
    public float coolTemp;
    public static long lastRefreshTime;
    private volatile float lastTemp = -1f;

    /** message 103 refreshes the stored temperature */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 103) {
                refresh();
            }
        }
    };

    public CpuTempMonitor(Context context) {
        this.context = context.getApplicationContext();
        // a cooling from before a restart still counts for the rest of its period
        long coolWallTime = this.context.getSharedPreferences("cpu_shared_prefs", Context.MODE_PRIVATE).getLong("cpu_cool_time", 0L);
        long since = System.currentTimeMillis() - coolWallTime;
        if (coolWallTime > 0 && since >= 0 && since < COOL_PERIOD) {
            // kept nonzero, as 0 means never cooled; may be negative when the cooling predates boot
            long coolTime = SystemClock.elapsedRealtime() - since;
            lastCoolTime = coolTime != 0L ? coolTime : -1L;
        }
    }

    private void refresh() {
        lastTemp = getCurrentTemp();
        lastRefreshTime = SystemClock.elapsedRealtime();
    }

    /**
     * The hottest CPU zone now, in °C; zones of other types count only when no CPU zone reads.
     * 0 when nothing can be read.
     */
    public float getCurrentTemp() {
        File[] zones = new File(thermalRoot).listFiles();
        float cpu = 0f;
        float any = 0f;
        if (zones == null) {
            return 0f;
        }
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            float t = readTemp(new File(zone, "temp"));
            if (t <= 0f || t > 150f) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            if (type != null && type.toLowerCase().contains("cpu")) {
                cpu = Math.max(cpu, t);
            } else {
                any = Math.max(any, t);
            }
        }
        return cpu > 0f ? cpu : any;
    }

    /**
     * The stored temperature, read now the first time.
     */
    public float getTemperature() {
        if (lastTemp < 0f) {
            refresh();
        }
        return lastTemp;
    }

    public boolean isCoolingDown() {
        return lastCoolTime != 0 && SystemClock.elapsedRealtime() - lastCoolTime < COOL_PERIOD;
    }

    /** millidegrees (most kernels) or degrees */
    private static float readTemp(File file) {
        String line = readLine(file);
        if (line == null) {
            return 0f;
        }
        try {
            float value = Float.parseFloat(line.trim());
            return value > 1000f ? value / 1000f : value;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}

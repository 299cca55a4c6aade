/*
 * Turns millisecond values into display strings with fixed US formatting, so the digits and
 * separators do not change with the device locale.
 */
package app.home;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /** Modified time as "yyyy-MM-dd HH:mm". */
    public static String formatDate(long ms) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is ever shared
        // between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(ms));
    }

    /** Duration as mm:ss (h:mm:ss from one hour). */
    public static String formatDuration(long ms) {
        // Negative input counts as zero. For example, 3,725,000 ms gives 3725 s, which is 1 h, 2
        // min and 5 s and prints as "1:02:05", while 65,000 ms prints as "01:05".
        long totalSeconds = Math.max(ms, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}

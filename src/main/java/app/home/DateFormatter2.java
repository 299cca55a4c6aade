package app.home;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time of a file, e.g. "2024-03-05 14:07".
 */
public final class DateFormatter2 {
    private DateFormatter2() {
    }

    public static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(ms));
    }
}

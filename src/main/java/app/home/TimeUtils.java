package app.home;

import java.util.Calendar;

public class TimeUtils {

    /** Play position as mm:ss. */
    public static String formatTime(int ms) {
        return DateFormatter.formatDuration(ms);
    }

    /** Calendar days from the day of start to the day of end. */
    public static int daysBetween(long start, long end) {
        return (int) ((startOfDay(end) - startOfDay(start)) / (24L * 60 * 60 * 1000));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Offsets differ across a daylight-saving change; round to whole days.
        return calendar.getTimeInMillis() + calendar.get(Calendar.DST_OFFSET);
    }
}

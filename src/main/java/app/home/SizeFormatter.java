package app.home;

import java.util.Locale;

/**
 * Byte counts as text: "1.0 MB", or split into number and unit.
 */
public class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long bytes) {
        String[] parts = splitSize(bytes);
        return parts[0] + " " + parts[1];
    }

    public static String[] formatSizeParts(long bytes) {
        return splitSize(bytes);
    }

    /** {number, unit}: whole bytes below 1 KB, one decimal above. */
    public static String[] splitSize(long bytes) {
        if (bytes < 1024) {
            return new String[]{String.valueOf(Math.max(bytes, 0)), UNITS[0]};
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.1f", value), UNITS[unit]};
    }
}

package org.brilaria.gete.message;

/**
 * working string templates
 *
 */
public class TextTemplate {

    /**
     * replace percent
     *
     * @param text title/content
     * @param percent replaced number
     */
    public static String replacePercent(String text, float percent) {
        // text must not be null. The cast truncates, so 42.9 is written as "42".
        if (text.contains("*p*")) {
            return text.replace("*p*", String.valueOf((int) percent));
        }
        return text;
    }
    
    /**
     * replace count
     *
     * @param text title/content
     * @param count replaced number
     */
    public static String replaceCount(String text, int count) {
        if (text.contains("*c*")) {
            return text.replace("*c*", String.valueOf(count));
        }
        return text;
    }

    /**
     * replace time, shown in hours below one day and in days otherwise
     *
     * @param text title/content
     * @param time replaced duration in milliseconds
     */
    public static String replaceTime(String text, long time) {
        if (text.contains("*t*")) {
            // Example: 84,600,000 ms is 23.5 hours, which is below 24 but rounds to "24小时".
            // 90,000,000 ms is 25 hours, shown as round(25 / 24) = 1 day.
            float hours = time / 1000f / 60 / 60;
            text = text.replace("*t*",
                    hours < 24 ? Math.round(hours) + "小时" : Math.round(hours / 24) + "天");
        }
        return text;
    }

    /**
     * replace string for title and desc
     *
     * @param text title/content
     * @param replaced replacing text
     */
    public static String replaceString(String text, String replaced) {
        if (text.contains("*s*")) {
            return text.replace("*s*", replaced);
        }
        return text;
    }
    
    /**
     * replace the *-p* percent
     *
     * @param text title/content
     * @param percent replaced number
     */
    public static String replaceNegativePercent(String text, float percent) {
        // This placeholder differs from *p*, so both can be filled in the same text with different
        // numbers.
        if (text.contains("*-p*")) {
            return text.replace("*-p*", String.valueOf((int) percent));
        }
        return text;
    }
    
    /**
     * replace the *d* number
     *
     * @param text title/content
     * @param days replaced number
     */
    public static String replaceDays(String text, int days) {
        if (text.contains("*d*")) {
            return text.replace("*d*", String.valueOf(days));
        }
        return text;
    }
    
}

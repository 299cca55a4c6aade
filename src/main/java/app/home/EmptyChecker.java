package app.home;

import android.text.TextUtils;

public class EmptyChecker {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Splits on the literal separator; null for empty input.
     */
    public static String[] split(String s, String sep) {
        if (isEmpty(s)) {
            return null;
        }
        return TextUtils.split(s, java.util.regex.Pattern.quote(sep));
    }
}

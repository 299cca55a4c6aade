package app.home;

import java.util.Locale;

public final class LanguageUtils {

    private LanguageUtils() {
    }

    /** The device language code, e.g. "en" or "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}

package app.home;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.dranetix.av.R;

import java.util.Locale;

/**
 * Virus names read "Category/Android.Family.variant"; the category is shown by its local name.
 */
public final class VirusTypeHelper {

    /**
     * KEYS and NAMES are parallel: KEYS[i] maps to NAMES[i], so both arrays must change together.
     */
    private static final String[] KEYS = {"Trojan", "Adware", "Spyware", "Riskware", "Payment", "Test"};
    private static final int[] NAMES = {R.string.av_virus_type_trojan, R.string.av_virus_type_adware,
            R.string.av_virus_type_spyware, R.string.av_virus_type_riskware, R.string.av_virus_type_payment,
            R.string.av_virus_type_test};

    private VirusTypeHelper() {
    }

    public static String getTypeKey(String virusName) {
        if (TextUtils.isEmpty(virusName)) {
            return "";
        }
        int slash = virusName.indexOf('/');
        // "Trojan/Android.X.a" gives "Trojan". A name with no slash, or one starting with a slash,
        // gives "".
        return slash > 0 ? virusName.substring(0, slash) : "";
    }

    /** The category's name in the given language, or "" for an unknown category. */
    public static String getLocalizedName(Context context, String key, String lang) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        for (int i = 0; i < KEYS.length; i++) {
            // The match ignores case, so "trojan" and "TROJAN" both map to the Trojan string.
            if (KEYS[i].equalsIgnoreCase(key)) {
                Context localized = context;
                if (!TextUtils.isEmpty(lang)) {
                    // Works on a copy so the context's own configuration stays unchanged.
                    // createConfigurationContext then returns a context whose resources resolve in
                    // lang.
                    Configuration config = new Configuration(context.getResources().getConfiguration());
                    config.setLocale(new Locale(lang));
                    localized = context.createConfigurationContext(config);
                }
                return localized.getString(NAMES[i]);
            }
        }
        return "";
    }
}

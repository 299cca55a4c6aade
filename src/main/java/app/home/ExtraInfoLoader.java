/*
 * Returns a new map of device facts on each call, built from Build fields and the language that
 * RuleSetProvider reports; the single shared instance holds no state.
 */
package app.home;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts that rule conditions may test: manufacturer, model, sdk and language.
 */
public class ExtraInfoLoader {

    private static final ExtraInfoLoader INSTANCE = new ExtraInfoLoader();

    public static ExtraInfoLoader getInstance() {
        return INSTANCE;
    }

    public Map<String, String> load(Context context) {
        // A fresh map on each call means callers may change it without affecting later loads.
        Map<String, String> info = new HashMap<>();
        // Build values can be null, and HashMap stores null values without complaint.
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        info.put("lang", RuleSetProvider.getLanguage());
        return info;
    }
}

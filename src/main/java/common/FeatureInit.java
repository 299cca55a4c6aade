package common;

import android.content.Context;

/**
 * Start-up hook of the maker's feature switches; the switches are read from PropConfig when used,
 * so nothing is set up here.
 */
public final class FeatureInit {
    private FeatureInit() {
    }

    public static void init(Context context) {
    }
}

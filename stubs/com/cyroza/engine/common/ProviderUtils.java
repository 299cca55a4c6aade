// Stand-in for the AVL antivirus engine SDK's provider helper (com.cyroza.engine.common.ProviderUtils).
package com.cyroza.engine.common;

import android.content.Context;

public final class ProviderUtils {

    private ProviderUtils() {
    }

    /** The authority AVLProvider is declared with in the manifest. */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".avlprovider";
    }
}

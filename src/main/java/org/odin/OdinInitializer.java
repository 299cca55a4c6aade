package org.odin;

import android.content.Context;

/**
 * The maker's device-reporting SDK entry. It reports nothing: no run reaches a remote host.
 */
public final class OdinInitializer {
    private OdinInitializer() {
    }

    public static void init(Context context, Class<?> analyticsService) {
    }
}

package com.talleren.lib.permission;

import android.os.Build;

/**
 * The three API ranges the rules tell apart: before runtime permissions, M to N_MR1, and O on.
 */
public class SdkUtils {

    public static boolean isNewApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isMidApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    public static boolean isOldApi() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}

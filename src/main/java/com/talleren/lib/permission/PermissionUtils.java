package com.talleren.lib.permission;

import android.content.Context;

import common.SystemAlertRule;

import com.talleren.lib.permission.internal.PermissionRuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {


    public static final String SYSTEM_ALERT_WINDOW = "android:system_alert_window";

    /**
     * With no SystemAlertRule registered, TO_WINDOW_MANAGER is returned.
     */
    public static AlertWindowMode getAlertWindowMode() {
        PermissionRule rule = PermissionRuleRegistry.find(SYSTEM_ALERT_WINDOW);
        if (rule instanceof SystemAlertRule) {
            return ((SystemAlertRule) rule).mode;
        }
        return AlertWindowMode.TO_WINDOW_MANAGER;
    }

    public static final String BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    public static boolean isPermissionGranted(Context context, String... permissions) {
        return PermissionRuleRegistry.isGranted(context, permissions);
    }

    /**
     * A null or empty list returns at once, and the callback is never called.
     */
    public static void requestPermissions(Context context, PermissionCallback callback, List<String> permissions) {
        if (permissions == null) {
            return;
        }
        if (permissions.isEmpty()) {
            return;
        }
        // The registry takes an ArrayList; an ArrayList is passed as it is, and other lists are
        // copied.
        if (permissions instanceof ArrayList) {
            PermissionRuleRegistry.requestPermissions(context, callback, (ArrayList<String>) permissions);
            return;
        }
        PermissionRuleRegistry.requestPermissions(context, callback, new ArrayList<>(permissions));
    }

    public static void registerRule(String key, PermissionRule rule) {
        PermissionRuleRegistry.register(key, rule);
    }

    public static void setLogEnabled(boolean enabled) {
        LogUtils.setEnabled(enabled);
    }
}

/*
 * Maps permission keys to PermissionRule objects in a concurrent map, seeded at class load with
 * the overlay and media-projection rules. find resolves a key: an explicit rule first, then the
 * shared runtime rule for any android.permission.* key, otherwise null. isGranted asks each
 * resolved rule, and requestPermissions hands the keys and callback to PermissionCheckActivity.
 */
package com.talleren.lib.permission.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import common.MediaProjectionRule;
import common.SystemAlertRule;

import com.talleren.lib.permission.PermissionCallback;
import com.talleren.lib.permission.PermissionCheckActivity;
import com.talleren.lib.permission.PermissionRule;
import com.talleren.lib.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rules by permission key. Plain runtime permissions ("android.permission.*") without a rule of
 * their own are served by a default rule: the system dialog first, the app's settings page after
 * a refusal.
 */
public class PermissionRuleRegistry {

    private static final String RUNTIME_PREFIX = "android.permission.";
    private static final PermissionRule RUNTIME_RULE = new RuntimePermissionRule();
    /**
     * ConcurrentHashMap rejects nulls, so register with a null key or a null rule throws
     * NullPointerException.
     */
    private static final Map<String, PermissionRule> rules = new ConcurrentHashMap<>();

    static {
        rules.put(PermissionUtils.SYSTEM_ALERT_WINDOW, new SystemAlertRule());
        rules.put("media_projection", new MediaProjectionRule());
    }

    public static void register(String key, PermissionRule rule) {
        // A later registration for the same key replaces the earlier rule, seeded ones included.
        rules.put(key, rule);
    }

    public static PermissionRule find(String key) {
        if (key == null) {
            return null;
        }
        PermissionRule rule = rules.get(key);
        // For example, "android.permission.CAMERA" with no registered rule gets RUNTIME_RULE,
        // while an unknown key without the prefix gets null.
        if (rule == null && key.startsWith(RUNTIME_PREFIX)) {
            return RUNTIME_RULE;
        }
        return rule;
    }

    /**
     * True when every key has a rule that reports it granted; a null or unknown key is not granted.
     */
    public static boolean isGranted(Context context, String... keys) {
        if (keys == null) {
            return false;
        }
        // An empty key array skips the loop and counts as granted.
        for (String key : keys) {
            PermissionRule rule = find(key);
            if (rule == null || !rule.isGranted(context, key)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Context context, PermissionCallback callback, ArrayList<String> permissions) {
        PermissionCheckActivity.start(context, permissions, callback);
    }

    /**
     * Its request step opens the app's settings page and returns false when no activity can take
     * the intent. Its grant check is the plain permission check, without the app-op test that
     * GrantChecker adds.
     */
    static final class RuntimePermissionRule implements PermissionRule {

        @Override
        public boolean requestFromActivity(Activity activity, String key) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean isGranted(Context context, String key) {
            return ContextCompat.checkSelfPermission(context, key) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public boolean isAutoGrant() {
            return true;
        }
    }
}

package com.talleren.lib.permission;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.text.TextUtils;

import app.home.AppInfoUtils;

import com.talleren.lib.permission.internal.R;

/**
 * Grants the given accessibility service by sending the user to settings. The granted state is
 * read from the system's enabled-services setting.
 */
public class AccessibilityPermissionRule extends BasePermissionRule{
    /**
     * One shared splitter, so isGranted calls on the same rule must not overlap.
     */
    private final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');

    private Class<? extends AccessibilityService> serviceClass;
    private String summary;

    public AccessibilityPermissionRule(Class<? extends AccessibilityService> serviceClass) {
        this(null, serviceClass);
    }

    public AccessibilityPermissionRule(String summary, Class<? extends AccessibilityService> serviceClass) {
        // serviceClass is required; the summary falls back to a text built from the app name.
        if (serviceClass == null) {
            throw new IllegalArgumentException("serviceClass is not null");
        }
        this.summary = TextUtils.isEmpty(summary) ? AppInfoUtils.getContext().getString(R.string.permission_acc_tips, AppInfoUtils.getAppName(), AppInfoUtils.getAppName()) : summary;
        this.serviceClass = serviceClass;
    }

    @Override
    public boolean requestFromActivity(Activity activity, String key) {
        Intent intent = new Intent();
        // On new API levels this opens the settings fragment for this one service directly,
        // passing its component and preference key. Otherwise the general accessibility list is
        // opened.
        if (SdkUtils.isNewApi()) {
            String pkgName = activity.getPackageName();
            String mServiceName = pkgName + "/" + serviceClass.getName();
            intent.setAction("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
            intent
                    .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_SHORT_TITLE, 0)
                    .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, 0)
                    .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_TITLE, 0)
                    .putExtra("setting:ui_options", 1)
                    .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
            Bundle bundle = new Bundle();
            bundle.putString("summary", summary);
            bundle.putString("title", AppInfoUtils.getAppName());
            bundle.putString("preference_key", mServiceName);
            bundle.putParcelable("component_name", new ComponentName(pkgName, serviceClass.getName()));
            bundle.putBoolean("checked", false);
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, bundle);
        } else {
            if (SdkUtils.isOldApi() || SdkUtils.isMidApi()) {
                intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            }
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                activity.startActivity(intent);
            } catch (Exception e2) {
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                try {
                    activity.startActivity(intent);
                } catch (Exception e3) {
                    LogUtils.report("jump_accessibility_error", Build.BRAND + "_" + Build.MODEL, Build.VERSION.RELEASE);
                }
            }
        }
        // Always true, even if every launch failed, so the activity waits for a resume before
        // rechecking.
        return true;
    }

    @Override
    public boolean isGranted(Context context, String key) {
        // The value is a colon-separated list of enabled service components. The match is a
        // substring test on the class name only.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled != null) {
            splitter.setString(enabled);
            while (splitter.hasNext()) {
                if (splitter.next().contains(serviceClass.getName())) {
                    return true;
                }
            }
        } else {
            LogUtils.report("check_accessibility_error", Build.BRAND + "_" + Build.MODEL, Build.VERSION.RELEASE);
        }
        return false;
    }

}

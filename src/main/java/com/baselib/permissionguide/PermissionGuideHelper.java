package com.baselib.permissionguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import app.home.AppInfoUtils;
import app.home.DialogUtils;

/**
 * Guides the user through turning on a permission in the system settings.
 */
public class PermissionGuideHelper {

    /** Shows the guide for the notification switch and returns it, so the caller can dismiss it. */
    public static Dialog showNotificationGuide(Activity activity) {
        CharSequence appName = AppInfoUtils.getAppName();
        if (appName == null || appName.length() == 0) {
            appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        }
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(com.miletix.filesgo.R.string.core_notification_guide, appName))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        DialogUtils.show(dialog);
        return dialog;
    }
}

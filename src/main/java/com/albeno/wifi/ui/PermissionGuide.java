package com.albeno.wifi.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Tells the user, over the settings screen just opened, which permission to turn on.
 */
public class PermissionGuide {

    public static void showGuide(Activity activity, String title, String body) {
        if (activity == null) {
            return;
        }
        String text = TextUtils.isEmpty(title) ? body : title + "\n" + body;
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}

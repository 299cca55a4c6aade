package org.obleren.prm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's details page in the system settings, where a permission can be switched on by
 * hand; the result comes back to the activity under the given request code.
 */
public class SettingsLauncher {

    private final String packageName;

    private SettingsLauncher(Context context) {
        packageName = context.getPackageName();
    }

    public static SettingsLauncher get(Context context) {
        return new SettingsLauncher(context);
    }

    public void open(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        activity.startActivityForResult(intent, requestCode);
    }
}

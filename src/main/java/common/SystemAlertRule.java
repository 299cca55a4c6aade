package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.talleren.lib.permission.AlertWindowMode;
import com.talleren.lib.permission.BasePermissionRule;
import com.talleren.lib.permission.SdkUtils;

/**
 * Overlay ("draw over other apps") permission, key "android:system_alert_window". Before M it
 * needs no grant; from M on it is switched on in the overlay settings.
 */
public class SystemAlertRule extends BasePermissionRule {

    public AlertWindowMode mode = SdkUtils.isOldApi() ? AlertWindowMode.TO_WINDOW_MANAGER : AlertWindowMode.TO_SETTINGS;

    @Override
    public boolean requestFromActivity(Activity activity, String key) {
        if (mode == AlertWindowMode.TO_WINDOW_MANAGER) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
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
        return SdkUtils.isOldApi() || Settings.canDrawOverlays(context);
    }
}

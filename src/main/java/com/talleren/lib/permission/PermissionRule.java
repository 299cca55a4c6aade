package com.talleren.lib.permission;

import android.app.Activity;
import android.content.Context;

/**
 * requestFromActivity returns true when it opened a screen and the caller should wait for the
 * return; false means the permission is treated as failed. isAutoGrant selects the system
 * permission dialog.
 */
public interface PermissionRule {
    public boolean requestFromActivity(Activity activity, String key);
    public boolean isGranted(Context context, String key);
    public boolean isAutoGrant();
}

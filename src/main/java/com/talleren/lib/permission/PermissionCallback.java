package com.talleren.lib.permission;

import android.app.Activity;

/**
 * Every hook does nothing except forward to the optional delegate. Subclasses override only the
 * hooks they need, and they must call super to keep the delegate informed.
 */
public class PermissionCallback {

    private PermissionCallback delegate;

    public PermissionCallback() {
        this(null);
    }

    public PermissionCallback(PermissionCallback delegate) {
        this.delegate = delegate;
    }


    public void onRationale(Activity context, String permission) {
        if (delegate != null) {
            delegate.onRationale(context, permission);
        }
    }

    public void onGranted(String permission) {
        if (delegate != null) {
            delegate.onGranted(permission);
        }
    }

    public void onResult(String permission, boolean success) {
        if (delegate != null) {
            delegate.onResult(permission, success);
        }
    }

    public void onFinished(boolean bug, String... permission) {
        if (delegate != null) {
            delegate.onFinished(bug, permission);
        }
    }
}

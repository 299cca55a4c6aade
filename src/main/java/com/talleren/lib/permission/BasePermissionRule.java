package com.talleren.lib.permission;

/**
 * Rules default to the deferred flow (requestFromActivity) rather than the system dialog.
 */
public abstract class BasePermissionRule implements PermissionRule {

    @Override
    public boolean isAutoGrant() {
        return false;
    }
}

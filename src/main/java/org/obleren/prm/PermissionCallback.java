package org.obleren.prm;

/**
 * Result of one request made through PermissionActivity. A nonzero {@link #getRationaleResult()}
 * after onRationale means the caller explains the denial itself, so onGranted is not called.
 */
public abstract class PermissionCallback {

    public abstract void onGranted(String[] granted);

    public abstract void onDenied(String[] denied);

    public void onRationale(String[] permissions) {
    }

    public int getRationaleResult() {
        return 0;
    }
}

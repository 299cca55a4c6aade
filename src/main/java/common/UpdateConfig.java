package common;

import android.content.Context;

/**
 * What the in-app update helper needs from the app: whether checks may run, the notification icon
 * and the update endpoint.
 */
public abstract class UpdateConfig {
    protected abstract AdConfig getAdConfig();

    public abstract boolean isEnabled(Context context);

    public abstract int getIconRes();

    public abstract String getUpdateUrl();
}

package common;

import android.content.Context;

/**
 * Context the antivirus manager reports to.
 */
public class AvCallback {
    private final Context context;

    public AvCallback(Context context) {
        this.context = context;
    }

}

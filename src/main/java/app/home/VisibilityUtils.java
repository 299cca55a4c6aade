package app.home;

import android.content.Context;

/**
 * Whether rows have room for their name and size next to the icon.
 */
public class VisibilityUtils {

    /**
     * True on screens at least 360 dp wide.
     */
    public static boolean isDetailVisible(Context context) {
        return context != null && context.getResources().getConfiguration().screenWidthDp >= 360;
    }
}

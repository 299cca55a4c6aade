package com.baselib.glidemodel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether an image load may start for a context: not for a finishing or destroyed activity.
 */
public class ImageLoadUtils {

    public static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                Activity activity = (Activity) c;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return true;
    }
}

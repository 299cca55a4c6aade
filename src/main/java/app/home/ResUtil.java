/*
 * Looks up strings and drawables through AppInfoUtils.getContext(), so callers need no Context,
 * but AppInfoUtils.init must have run before the first call.
 */
package app.home;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resources of the app context set by AppInfoUtils.init.
 */
public class ResUtil {

    public static String getString(int resId) {
        return AppInfoUtils.getContext().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppInfoUtils.getContext(), resId);
    }
}

/*
 * Shows and dismisses dialogs without letting a null dialog, a closing activity or a window error
 * become a crash; show first walks the context chain to find the owning activity.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

public class DialogUtils {

    private static final String TAG = "DialogUtils";

    /** Shows the dialog unless the activity it belongs to is finishing or destroyed. */
    public static void show(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // The dialog's context may wrap the activity, for example in a theme wrapper, so it is
        // unwrapped before the checks.
        Activity activity = findActivity(dialog.getContext());
        // When no activity is found in the chain, the dialog is still shown.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // Window errors, such as a token that is no longer valid, are logged instead of
            // propagating to the caller.
            Log.w(TAG, "show", e);
        }
    }

    public static void dismiss(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            // Checking isShowing first skips dialogs that were never shown or are already closed.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "dismiss", e);
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the getBaseContext chain until it finds an Activity; if the chain ends in a
        // context that is not a wrapper, the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

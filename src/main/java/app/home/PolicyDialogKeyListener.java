package app.home;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener for the policy dialog that prevents dismissal via the back key.
 * All other key events are left unconsumed to preserve normal behavior.
 */
final class PolicyDialogKeyListener implements DialogInterface.OnKeyListener {

    /**
     * The listener holds no state, so this single instance is shared by every dialog that uses it.
     */
    public static final PolicyDialogKeyListener INSTANCE = new PolicyDialogKeyListener();

    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returns true only for KEYCODE_BACK (4), consuming the event so the
        // dialog cannot be dismissed by pressing back. All other keys fall
        // through and return false (event not consumed).
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}

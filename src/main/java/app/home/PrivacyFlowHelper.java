/*
 * Drives the consent dialog that the splash screen keeps in PrivacyUtils.privacyAlertRef without
 * owning it. show() installs cancel and dismiss listeners that forward to the current callback,
 * opens the dialog if needed and reports onShow. dismiss() closes it when it is up. The dialog is
 * looked up again on every call, so the helper keeps no reference of its own.
 */
package app.home;

import android.app.Activity;
import android.content.DialogInterface;

import com.miletix.filesgo.ui.privacy.PrivacyUtils;

/**
 * Follows the consent dialog the splash screen put up (PrivacyUtils.privacyAlertRef) and reports
 * its showing, cancelling and dismissal to the callback.
 */
public class PrivacyFlowHelper extends PrivacyCallback {

    public interface Callback {
        void onShow();

        void onCancel();

        void onDismiss();
    }

    private final Activity activity;
    private Callback callback;

    public PrivacyFlowHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Null when the splash screen has set no reference; the referenced dialog can also come back
     * null, which both callers check.
     */
    private PolicyDialog dialog() {
        return PrivacyUtils.privacyAlertRef != null ? PrivacyUtils.privacyAlertRef.get() : null;
    }

    /**
     * Shows the consent dialog if it is not up yet, then fires onShow once it is.
     */
    public void show() {
        PolicyDialog dialog = dialog();
        // Nothing is shown and no callback fires when there is no dialog or the activity is
        // already finishing.
        if (dialog == null || activity.isFinishing()) {
            return;
        }
        // The listeners are installed again on each show() call and read the callback field only
        // when the event fires, so a callback set after show() still receives cancel and dismiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Checked again after show() so onShow fires when the dialog is actually up, both when it
        // was already showing and when it was just opened.
        if (dialog.isShowing() && callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void dismiss() {
        PolicyDialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

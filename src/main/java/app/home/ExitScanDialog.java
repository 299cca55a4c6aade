/*
 * Shows a stop-scan confirmation whose message depends on how many threats were found, and sends
 * both buttons to an optional callback, or simply dismisses the dialog when no callback is set.
 */
package app.home;

import android.app.Activity;

import com.dranetix.av.R;

/**
 * Asks before a running scan is stopped, with the number of threats found so far.
 */
public class ExitScanDialog extends AvConfirmDialog {

    private Callback callback;

    public ExitScanDialog(Activity activity) {
        super(activity, R.string.av_cancel, R.string.av_stop);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(int virusCount) {
        // Any positive count uses the message that includes the number, for example 3 gives the
        // text with 3 in it; zero or a negative count uses the message with no number.
        messageView.setText(virusCount > 0
                ? getContext().getString(R.string.av_exit_scan_message, virusCount)
                : getContext().getString(R.string.av_exit_scan_message_none));
        show();
    }

    @Override
    void onNegative() {
        // Cancel goes to the callback when one is set, and the callback then decides whether to
        // dismiss this dialog.
        if (callback != null) {
            callback.onCancel(this);
        } else {
            dismiss();
        }
    }

    @Override
    void onPositive() {
        // Confirm likewise leaves dismissing the dialog to the callback.
        if (callback != null) {
            callback.onConfirm(this);
        } else {
            dismiss();
        }
    }

    public interface Callback {
        void onCancel(ExitScanDialog dialog);

        void onConfirm(ExitScanDialog dialog);
    }
}

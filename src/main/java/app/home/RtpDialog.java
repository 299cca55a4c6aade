/*
 * Confirmation dialog whose positive button asks to stop offering real-time protection. It
 * remembers the item it was shown for and passes that item to the callback.
 */
package app.home;

import android.app.Activity;
import android.view.View;

import com.dranetix.av.R;

/**
 * The real-time protection card's "more" menu: stop suggesting it.
 */
public class RtpDialog extends AvConfirmDialog {

    private Callback callback;
    private RtpItem item;

    public RtpDialog(Activity activity) {
        // The cancel and ignore labels go to the base dialog's buttons, and its messageView gets
        // the ignore message.
        super(activity, R.string.av_cancel, R.string.av_ignore);
        messageView.setText(R.string.av_rtp_ignore_message);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(View anchor, RtpItem item) {
        // The item is stored before showing so onPositive can hand it back.
        this.item = item;
        show();
    }

    @Override
    void onPositive() {
        if (callback != null) {
            callback.onIgnore(item);
        } else {
            dismiss();
        }
    }

    public interface Callback {
        void onIgnore(RtpItem item);
    }
}

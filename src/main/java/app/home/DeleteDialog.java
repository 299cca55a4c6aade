/*
 * Keeps the item from the last show call and passes it to the callback when the positive button is
 * pressed; the shared confirm dialog base supplies the buttons and the message view.
 */
package app.home;

import android.app.Activity;

import com.dranetix.av.R;

/**
 * Confirms deleting an infected file; the callback does the delete.
 */
public class DeleteDialog extends AvConfirmDialog {

    private Callback callback;
    /**
     * Set on each show and never cleared, so it may be null when the delete is confirmed.
     */
    private MalwareItem item;

    public DeleteDialog(Activity activity) {
        super(activity, R.string.av_cancel, R.string.av_delete);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(MalwareItem item) {
        this.item = item;
        // A null item, or an item without info, fills the message with an empty name rather than
        // failing.
        String name = item != null && item.info != null ? item.info.name : "";
        messageView.setText(getContext().getString(R.string.av_delete_message, name));
        show();
    }

    @Override
    void onPositive() {
        // When a callback is set, the dialog stays open and the callback has to dismiss it; when
        // none is set, the positive button only closes the dialog.
        if (callback != null) {
            callback.onDelete(item);
        } else {
            dismiss();
        }
    }

    public interface Callback {
        void onDelete(MalwareItem item);
    }
}

/*
 * Forwards agree and disagree taps to a listener and dismisses after any tap; it shows only while
 * its activity is alive and swallows errors from dismiss.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.privacy.PrivacyUtils;

/**
 * Dialog that reports agree and disagree clicks to a listener.
 */
public final class PrivacyDialogBase extends Dialog implements View.OnClickListener {

    private Listener listener;
    /**
     * Kept for the liveness check in show.
     */
    private Context context;

    protected PrivacyDialogBase(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void show() {
        if (PrivacyUtils.isActivityAlive(context)) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // A null view maps to id 0, which matches neither button, so only the dismissal runs.
        int id = v != null ? v.getId() : 0;
        if (id == R.id.btn_agree) {
            // agree
            if (listener != null) listener.onAgree();
        } else if (id == R.id.btn_disagree) {
            // disagree
            if (listener != null) listener.onDisagree();
        }
        dismiss();
    }

    public interface Listener {
        void onAgree();

        void onDisagree();
    }
}

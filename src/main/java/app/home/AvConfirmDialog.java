/*
 * Inflates the shared confirm layout and wires its two buttons. The negative button dismisses by
 * default, and each subclass decides what the positive button does.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranetix.av.R;

/**
 * A message with a negative and a positive button; base of the antivirus confirm dialogs.
 */
abstract class AvConfirmDialog extends Dialog {

    final TextView messageView;
    final Button negativeButton;
    final Button positiveButton;

    /**
     * Both texts are string resource ids. A negativeText of 0 hides the negative button instead of
     * setting its text.
     */
    AvConfirmDialog(Activity activity, int negativeText, int positiveText) {
        super(activity);
        setContentView(R.layout.av_dialog_confirm);
        messageView = (TextView) findViewById(R.id.av_dialog_message);
        negativeButton = (Button) findViewById(R.id.av_dialog_negative);
        positiveButton = (Button) findViewById(R.id.av_dialog_positive);
        if (negativeText == 0) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeText);
        }
        positiveButton.setText(positiveText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegative();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositive();
            }
        });
    }

    /**
     * Subclasses may override this to do more than dismiss.
     */
    void onNegative() {
        dismiss();
    }

    /**
     * Closing the dialog is left to the subclass, because the positive click does not dismiss by
     * itself.
     */
    abstract void onPositive();
}

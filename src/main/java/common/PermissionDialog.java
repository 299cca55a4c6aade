/*
 * Builds a permission prompt dialog in code, with no layout resource. A vertical layout holds the
 * title, the message, and a right-aligned row with the negative button and then the positive one.
 * Callers set the texts, cancelability and listener after construction. Button clicks go to the
 * listener only if one is set, and the dialog does not dismiss itself on a click.
 */
package common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two-button dialog asking for a permission: title, message, positive and negative buttons.
 */
public class PermissionDialog extends Dialog {

    public interface DialogListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    private DialogListener listener;

    public PermissionDialog(Context context) {
        super(context);
        // Converts 16dp to pixels; for example, a density of 2.0 gives 32 px. It is used for the
        // outer padding and, halved, for the space above and below the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        LinearLayout buttons = new LinearLayout(context);
        // END gravity pushes the buttons to the trailing edge; negative is added first, so
        // positive sits last.
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(titleView);
        root.addView(messageView);
        // Match-parent width gives the END gravity room to push the buttons to the far edge.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may come after show; with no
                // listener set, a click does nothing.
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    /**
     * Sets back-key and outside-touch cancelling together so the two settings always agree.
     */
    public void setCancelableByUser(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}

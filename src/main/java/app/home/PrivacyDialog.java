/*
 * Builds a dialog around a view the caller inflates, which must contain the dlg_av_privacy
 * content, remove and clean views. show() writes the item's text into the content view and opens
 * the dialog. Each button first dismisses the dialog and then calls the matching callback method,
 * so the callback always runs with the dialog already closed.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dranetix.av.R;

/**
 * Details of an ignored privacy item, with remove and clean.
 */
public class PrivacyDialog {

    private final Dialog dialog;
    private final TextView contentView;

    public PrivacyDialog(Activity activity, View content, final Callback callback) {
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        contentView = (TextView) content.findViewById(R.id.dlg_av_privacy_content);
        content.findViewById(R.id.dlg_av_privacy_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onRemove();
            }
        });
        content.findViewById(R.id.dlg_av_privacy_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onClean();
            }
        });
    }

    public void show(View root, Object data) {
        // String.valueOf turns a null data into the text "null" instead of failing.
        contentView.setText(String.valueOf(data));
        dialog.show();
    }

    public interface Callback {
        void onRemove();

        void onClean();
    }
}

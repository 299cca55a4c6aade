package app.home;

import android.app.Activity;

import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;

/**
 * Tells the user which app the system uninstall prompt is for during "resolve all".
 */
public class UninstallDialog extends AvConfirmDialog {

    public UninstallDialog(Activity activity) {
        super(activity, 0, R.string.av_ok);
    }

    public void show(AvInfo info) {
        messageView.setText(getContext().getString(R.string.av_uninstall_message, info != null ? info.name : ""));
        show();
    }

    @Override
    void onPositive() {
        dismiss();
    }
}

/*
 * Shows a bottom sheet with two share buttons that send the configured share link through a
 * messaging app, after checking that the app is installed. onCreateDialog inflates the layout,
 * wires the clicks and captures the sheet behavior. onStart uses that behavior to expand the
 * sheet, and onClick uses it to hide the sheet. The show override keeps the fragment from being
 * added twice.
 */
package app.home;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.miletix.filesgo.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet dialog that lets the user share the configured link
 * via WeChat (friend chat or moments feed).
 */
public class ShareBottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Taken from the content's parent in onCreateDialog; null until that runs.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    public static ShareBottomSheetDialog newInstance() {
        ShareBottomSheetDialog dialog = new ShareBottomSheetDialog();
        return dialog;
    }

    /**
     * The content's parent container is made transparent so the layout's own background shows. The
     * behavior is taken from that same parent, so onStart() and onClick depend on this method having
     * run.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View dialogView = View.inflate(this.getContext(), R.layout.dialog_share, null);
        this.setupShareButtons(dialogView);
        bottomSheetDialog.setContentView(dialogView);
        ((View) dialogView.getParent()).setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
        this.bottomSheetBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
        return (Dialog) bottomSheetDialog;
    }

    private void setupShareButtons(View view) {
        view.findViewById(R.id.cl_rot_view).setOnClickListener((View.OnClickListener) this);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener((View.OnClickListener) this);
        view.findViewById(R.id.tv_share_wechat_circle).setOnClickListener((View.OnClickListener) this);
    }

    public void onStart() {
        super.onStart();
        // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully instead of
        // peeking.
        this.bottomSheetBehavior.setState(3);
    }

    public void onClick(View view) {
        // Taps on the root container return here, so they neither share nor hide the sheet.
        if (view.getId() == R.id.cl_rot_view) {
            return;
        }

        // If the app package is not installed, only a short toast appears, and the sheet still
        // hides.
        if (!PackageUtils.isInstalled(this.getContext(), "com.tencent.mm")) {
            Toast.makeText(this.getContext(), "您未安装微信应用", Toast.LENGTH_SHORT).show();
        } else {
            // An empty configured link skips the share call but still logs the tap.
            String link = PropConfig.getString(AppInfoUtils.getAppContext(), "w_c_i_d.prop", "share_link", "");
            switch (view.getId()) {
                case R.id.tv_share_wechat:
                    Analytics.logEvent("my_page", "share_weixin_partner", null);
                    if (!TextUtils.isEmpty(link)) {
                        // The two buttons differ only in the last argument, 0 here and 1 below.
                        ShareHelper.shareToWeChat(this.getString(R.string.share_title), this.getString(R.string.share_tips), link, 0);
                    }
                    break;
                case R.id.tv_share_wechat_circle:
                    Analytics.logEvent("my_page", "share_weixin_groug", null);
                    if (!TextUtils.isEmpty(link)) {
                        ShareHelper.shareToWeChat(this.getString(R.string.share_title), this.getString(R.string.share_tips), link, 1);
                    }
                    break;
            }
        }

        // State 5 is STATE_HIDDEN, reached after a tap on either share button.
        this.bottomSheetBehavior.setState(5);
    }

    public void show(androidx.fragment.app.FragmentManager fragmentManager, String tag) {
        try {
            // The isAdded guard lets callers reuse one instance without adding it twice; other
            // failures are printed, not thrown.
            if (!this.isAdded()) {
                super.show(fragmentManager, tag);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}

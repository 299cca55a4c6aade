/*
 * Shows a centered dialog that asks for storage write access. Its access button starts the request
 * through PermissionGuideManager, closes the dialog, and later reports to the OnGrantedListener.
 * The width is fixed at construction to the screen width minus a margin.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miletix.filesgo.ui.privacy.PermissionDialog.OnGrantedListener;
import com.kot.applock.R;
import com.talleren.lib.permission.PermissionCallback;
import com.talleren.lib.permission.ui.PermissionGuideManager;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    protected Activity activity;
    private TextView accessButton;
    private TextView descView;
    private OnGrantedListener callback;

    public PermissionDialog(Context context) {
        super(context, R.style.dialog);
        initViews(context);
        adjustWidth(context);
    }

    public PermissionDialog(Context context, boolean cancelable) {
        super(context, R.style.dialog);
        initViews(context);
        setCancelable(cancelable);
        adjustWidth(context);
    }

    private void initViews(Context context) {
        // The context must be an Activity or this cast throws. The activity is also used for the
        // validity check in show() and for reading strings.
        activity = (Activity) context;
        setContentView(com.miletix.filesgo.R.layout.layout_dialog_permission_in);
        accessButton = (TextView) findViewById(R.id.tv_access);
        descView = (TextView) findViewById(com.dranetix.av.R.id.tv_desc);
        accessButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    public void updateDescription() {
        String hint = activity.getString(com.miletix.filesgo.R.string.string_permission_dialog_hint2);
        descView.setText(activity.getString(com.miletix.filesgo.R.string.string_permission_in_desc, hint));
    }

    private void adjustWidth(Context context) {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.CENTER;
        // Width is the screen width less 86 dp; on a 1080 px screen at density 3.0 the margin is
        // 258 px, which leaves 822 px.
        attr.width = context.getResources().getDisplayMetrics().widthPixels - dpToPx(context, 86);
        getWindow().setAttributes(attr);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_access) {
            // Taps that UiUtils.isFastClick flags return before anything is logged or requested.
            if (UiUtils.isFastClick()) {
                return;
            }
            Analytics.logClick("", "AccessAquireAgree", "");
            // The dialog closes right after the request starts. The result arrives later, and the
            // callback field is read only at that point, so setCallback takes effect if it is
            // called before the request finishes.
            requestStoragePermission(activity);
            dismiss();
        }
    }

    @Override
    public void show() {
        // When UiUtils.isActivityValid rejects the activity, nothing is shown or logged.
        if (UiUtils.isActivityValid(activity)) {
            Analytics.logShow("AccessAquire", "", "");
            super.show();
        }
    }


    @Override
    public void dismiss() {
        // Any Throwable from the platform dismiss is swallowed, so no error reaches the caller.
        try {
            super.dismiss();
        } catch (Throwable ignored) {
        }
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. 86 dp at
        // density 2.75 gives 237, and 1 dp at 1.5 gives 2.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setCallback(OnGrantedListener callback) {
        this.callback = callback;
    }


    private void requestStoragePermission(Context context) {
        PermissionGuideManager.requestPermissions(context, new PermissionCallback() {
            @Override
            public void onFinished(boolean bug, String... permissions) {
                super.onFinished(bug, permissions);
                // The success event is logged only when the callback receives no permissions, as a
                // null or empty array.
                if (permissions == null || permissions.length == 0) {
                    Analytics.logShow("AccessAquireSuccess", null, null);
                }
                // onGranted is called whatever the value of bug.
                if (callback != null) {
                    callback.onGranted();
                }
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}

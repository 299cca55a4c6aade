/*
 * Bottom-anchored, full-width dialog that requests external-storage write permission through
 * PermissionGuideManager. A grant tap is logged, debounced to once per two seconds, and then
 * starts the request. When the request finishes, the results are logged, the dialog is dismissed
 * and the OnGrantedListener is called whether or not anything was denied. The back key cannot
 * close the dialog but an outside touch can, and show proceeds only for an Activity context that
 * is not finishing.
 */
package com.miletix.filesgo.ui.privacy;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import app.home.Analytics;
import app.home.DialogUtils;

import com.miletix.filesgo.R;
import com.talleren.lib.permission.PermissionCallback;
import com.talleren.lib.permission.ui.PermissionGuideManager;

public class PermissionDialog extends Dialog implements DialogInterface.OnShowListener, View.OnClickListener {


    private boolean debugLogging = false;

    private Context context;
    private long lastClickTime = 0L;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.main_permission_dialog);
        setContentView(R.layout.layout_permission_dialog2);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View btnGrant = findViewById(R.id.btn_grant);
        btnGrant.setOnClickListener(this);

        String appName = getContext().getResources().getString(R.string.string_app_name);
        TextView tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHint.setText(getContext().getResources().getString(R.string.string_permission_dialog_hint, appName));

        Window window = getWindow();
        // Without a window, the outside-touch, gravity, width and back-key setup below is all
        // skipped.
        if (window == null) {
            return;
        }
        setCanceledOnTouchOutside(true);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Pixel width of the default display, so the dialog spans the screen from edge to edge.
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for BACK consumes both its down and up events, so back never
                // cancels the dialog; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private OnGrantedListener grantedListener;

    public interface OnGrantedListener {
        void onGranted();
    }

    public void setGrantedListener(OnGrantedListener grantedListener) {
        this.grantedListener = grantedListener;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_grant: {
                long currentClickTime = System.currentTimeMillis();
                // Logged before the debounce check, so every tap is counted, including ignored
                // ones.
                Analytics.logEvent(null,"AccessAquireAgree",null);
                // lastClickTime starts at 0, so the first tap always passes. After a tap at time
                // t, a tap at t+1500 ms is ignored and one at t+2000 ms goes through.
                if (currentClickTime - lastClickTime >=2000) {
                    lastClickTime = currentClickTime;
                    if (debugLogging) Log.d("PermissionDialog", "onClick----: " + lastClickTime);
                    handlePermission(getContext());
                }
                break;
            }
            default:
                if (debugLogging) {
                    Log.e("PermissionDialog", "Unexpected value:" + v.getId());
                }
                break;
        }
    }

    /**
     * 启动权限申请流程
     */
    private void handlePermission(Context context) {
        if (context != null) {
            String powerSavingEnable = NotificationManagerCompat.from(context).areNotificationsEnabled() ? "Enable" : "Disable";
            Analytics.logEvent("Homepage", "Allow", "", "", powerSavingEnable);
        }

        PermissionGuideManager.requestPermissions(context, new PermissionCallback() {
            @Override
            public void onFinished(boolean bug, String... deniedPermissions) {
                super.onFinished(bug, deniedPermissions);
                // A null or empty denied list means every requested permission was granted; this
                // flag is logged as 1 or 0.
                boolean access = deniedPermissions == null || deniedPermissions.length == 0;
                Analytics.logEvent("Splash Page Guide", "Popup Window", "Splash", access ? 1 : 0, 0);
                if (deniedPermissions == null || deniedPermissions.length == 0) {
                    Analytics.logStatusEvent("AccessAquireSuccess", null, null);
                }
                DialogUtils.dismiss(PermissionDialog.this);
                if (grantedListener != null) {
                    grantedListener.onGranted();
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    @Override
    public void show() {
        // Any context that is not an Activity, such as an Application, makes show do nothing.
        if (PrivacyUtils.isActivityAlive(context)) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Any Throwable thrown while dismissing is swallowed.
            super.dismiss();
        } catch (Throwable throwable) {
        }
    }
}

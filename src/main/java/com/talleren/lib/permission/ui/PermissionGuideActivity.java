/*
 * Full-screen guide page for one permission. start looks up the guide item by name on the shared
 * GuideController and launches the page only if one exists, and onCreate repeats that lookup,
 * builds the page from the config and defers binding the item into GuideView. The page closes on
 * its close button, on a tap on the background, or when a check_permission_close broadcast
 * arrives; onResume and onPause keep the controller's guideResumed flag in step with whether the
 * page is in front.
 */
package com.talleren.lib.permission.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.home.GuideController;

import com.talleren.lib.permission.ui.internal.view.GuideView;

public class PermissionGuideActivity extends Activity implements View.OnClickListener, Runnable {
    private GuideView guideView;
    private BroadcastReceiver closeReceiver;
    private PermissionGuideItem guideItem;

    /**
     * 获取拉起Activity的Intent
     *
     * @param permissionName 引导的权限名
     */
    public static Intent createIntent(Context context, String permissionName) {
        // Returns null instead of an Intent without a name, so callers such as start must check
        // for it.
        if (context == null || TextUtils.isEmpty(permissionName)) {
            return null;
        }
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        intent.putExtra(PermissionGuideActivity.EXTRA_NAME, permissionName);
        // Starting an Activity from a non-Activity context, such as an Application or Service,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 被调用方用于写入要引导的权限名
     */
    private static final String EXTRA_NAME = "permission_name";

    /**
     * 拉起引导页的方法
     */
    public static void start(Context context, String items) {
        if (context == null) {
            return;
        }

        PermissionGuideItem guideItem = GuideController.Holder.getInstance().getGuideItem(items);
        // 如果没有权限引导 则不展示权限引导
        if (guideItem == null) {
            return;
        }

        Intent intent = PermissionGuideActivity.createIntent(context, items);
        if (intent != null) {
            // Any failure to launch is swallowed, so the caller gets no sign that the page did not
            // open.
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the name checks below, so onDestroy, which also runs after an early
        // finish, has a receiver to unregister.
        closeReceiver = new CloseReceiver(this);
        // From API 33 a receiver for non-system broadcasts must state whether it is exported; this
        // one does not accept broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, new IntentFilter("check_permission_close"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, new IntentFilter("check_permission_close"));
        }

        Intent intent = getIntent();
        String permissionName = null;
        if (intent != null) {
            permissionName = getIntent().getStringExtra(EXTRA_NAME);
        }

        if (TextUtils.isEmpty(permissionName)) {
            finish();
            return;
        }
        guideItem = GuideController.Holder.getInstance().getGuideItem(permissionName);
        if (guideItem == null) {
            finish();
            return;
        }
        setContentView(R.layout.permission_ui_ac_permission_guide);
        View rootView = findViewById(R.id.root_layout);
        guideView = findViewById(R.id.gv_guide_layout);
        // getConfig throws if PermissionGuideManager.init has not been called.
        rootView.setBackgroundColor(PermissionGuideManager.getConfig().getBgColor());
        rootView.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // The guide panel gets this listener too but matches neither branch in onClick, so a tap
        // on it does not close the page.
        findViewById(R.id.cl_guide_layout).setOnClickListener(this);
        // Defers bindItem, through run, until the view is attached and the UI thread reaches it.
        guideView.post(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        if (guideView != null) {
            guideView.release();
            guideView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GuideController.Holder.getInstance().guideResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GuideController.Holder.getInstance().guideResumed = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.root_layout) {
            finish();
        }
    }

    @Override
    public void run() {
        if (guideView != null && guideItem != null) {
            guideView.bindItem(guideItem);
        }
    }

    static class CloseReceiver extends BroadcastReceiver {
        private Activity activity;

        public CloseReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

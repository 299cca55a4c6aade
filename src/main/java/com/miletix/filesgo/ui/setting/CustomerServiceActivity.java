/*
 * Opens a customer service screen with a title, a back arrow and the number of days since install.
 * It can appear over the lock screen when started with the lock-screen flag. Callers go through
 * start, which stores that flag in the "locker" extra that onCreate reads back.
 */
package com.miletix.filesgo.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.home.StorageStats;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.R;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context such as a service or the application, so the flag is added only in that case.
     */
    public static void start(Context context, boolean isFromLockScreen) {
        Intent starter = new Intent(context, CustomerServiceActivity.class);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra("locker", isFromLockScreen);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as false, so a plain launch never shows over the lock screen.
            boolean isFromLockScreen = intent.getBooleanExtra("locker", false);
            if (isFromLockScreen) {
                // setShowWhenLocked exists from API 28 (P); older releases get the same effect
                // from the window flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setShowWhenLocked(true);
                } else {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            }
        }
        setLightStatusBar(true);
        setStatusBarColor(getResources().getColor(R.color.color_white));
        setupViews();
    }

    /**
     * Sets the title, wires the back arrow to onClick, and formats the install-day count from
     * StorageStats into the app_install_date string.
     */
    private void setupViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.customer_service);
        findViewById(R.id.iv_back).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_app_install_date)).setText(getResources().
                getString(R.string.app_install_date, StorageStats.getInstallDays(this)));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        }
    }

}

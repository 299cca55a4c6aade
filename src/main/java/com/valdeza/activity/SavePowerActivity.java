package com.valdeza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.home.PreferenceUtils;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.taskmanager.processclear.ProcessClearer;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;

import java.util.List;

/**
 * Battery saver: lists the background apps that drain the battery, stops them and opens the result
 * page (326).
 */
public class SavePowerActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_SAVER_ENABLED = "key_power_saver_enabled";
    private static final String KEY_OPENED = "key_power_saver_opened";
    static final long RESULT_DELAY = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView statusView;
    private ViewGroup listView;
    private String fromSource;

    public static boolean isSaverEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_SAVER_ENABLED, false);
    }

    public static void setSaverEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, KEY_SAVER_ENABLED, enabled);
    }

    public static boolean isOpened(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_OPENED, false);
    }

    public static void setOpened(Context context, boolean opened) {
        PreferenceUtils.putBoolean(context, KEY_OPENED, opened);
    }

    public static void start(Context context, String source) {
        Intent intent = new Intent(context, SavePowerActivity.class);
        intent.putExtra("key_statistic_constants_from_source", source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_power);
        setStatusBarColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.save_power_title);
        statusView = findViewById(R.id.save_power_status);
        listView = findViewById(R.id.save_power_list);
        fromSource = getIntent().getStringExtra("key_statistic_constants_from_source");

        ProcessClearer clearer = new ProcessClearer(this, new ProcessClearer.ProcessClearListener() {
            @Override
            public void onProgress(long freedKb, int count, List<ProcessRunningInfo> runningList) {
            }

            @Override
            public void onProcessesLoaded(List<ProcessRunningInfo> runningList) {
                PackageManager pm = getPackageManager();
                for (ProcessRunningInfo info : runningList) {
                    if (info.system || !info.isClearable()) {
                        continue;
                    }
                    TextView row = new TextView(SavePowerActivity.this);
                    CharSequence label = info.packageName;
                    try {
                        label = pm.getApplicationLabel(pm.getApplicationInfo(info.packageName, 0));
                    } catch (PackageManager.NameNotFoundException e) {
                        // keep the package name
                    }
                    row.setText(label);
                    listView.addView(row);
                }
            }

            @Override
            public void onProcessesCleared(final List<ProcessRunningInfo> cleared) {
                statusView.setText(getResources().getQuantityString(R.plurals.save_power_apps_stopped,
                        cleared.size(), cleared.size()));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openResultPage(cleared.size());
                    }
                }, RESULT_DELAY);
            }

            @Override
            public void onItemScanned(String packageName) {
            }

            @Override
            public void onReset() {
            }
        });
        clearer.setForeground(true);
        clearer.start();
    }

    private void openResultPage(int stopped) {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, ResultCommonTransitionActivity.class);
        intent.putExtra("RESULT_TYPE", 326);
        intent.putExtra("AD_INTERACTION_TYPE", 700);
        intent.putExtra("commontransition_title_text", getString(R.string.save_power_title));
        intent.putExtra("commontransition_bottomtitle_text", stopped > 0
                ? getResources().getQuantityString(R.plurals.save_power_apps_stopped, stopped, stopped)
                : getString(R.string.string_optimized));
        intent.putExtra("key_statistic_constants_from_source", fromSource);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}

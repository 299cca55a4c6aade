/*
 * Screen built on ProcessClearActivity: start opens it with the caller's source in an extra, and
 * onCreate binds the layout, title and back button before calling startClearing. Its overrides
 * fill the screen: each loaded process becomes a text row, the cleared list becomes a count of
 * stopped apps, and the result intent gets type 326, the title and a bottom line. The two
 * preference flags, saver enabled and opened, default to false and are read and written only
 * through the static helpers.
 */
package com.valdeza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import app.home.PreferenceUtils;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.ui.ProcessClearActivity;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;

import java.util.List;

/**
 * Battery saver: lists the background apps that drain the battery, stops them and opens the result
 * page (326).
 */
public class SavePowerActivity extends ProcessClearActivity {

    private static final String KEY_SAVER_ENABLED = "key_power_saver_enabled";
    private static final String KEY_OPENED = "key_power_saver_opened";

    private TextView statusView;
    private ViewGroup listView;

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
            // Starting an activity from a context that is not an activity needs a new task.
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
        // Both views are bound before startClearing, so the overrides that write into them never
        // meet null fields.
        listView = findViewById(R.id.save_power_list);

        startClearing();
    }

    @Override
    protected void onProcessesLoaded(List<ProcessRunningInfo> runningList) {
        PackageManager pm = getPackageManager();
        for (ProcessRunningInfo info : runningList) {
            // System processes, and any that the info marks as not clearable, get no row.
            if (info.system || !info.isClearable()) {
                continue;
            }
            TextView row = new TextView(this);
            CharSequence label = info.packageName;
            try {
                // An app whose info cannot be found keeps its package name as the label.
                label = pm.getApplicationLabel(pm.getApplicationInfo(info.packageName, 0));
            } catch (PackageManager.NameNotFoundException e) {
                // keep the package name
            }
            row.setText(label);
            listView.addView(row);
        }
    }

    @Override
    protected void onProcessesCleared(List<ProcessRunningInfo> cleared) {
        // The count picks the plural form and also fills in the number; for example, 3 cleared
        // apps gives the form for three.
        statusView.setText(getResources().getQuantityString(R.plurals.save_power_apps_stopped,
                cleared.size(), cleared.size()));
    }

    @Override
    protected void putResultExtras(Intent intent, int stopped) {
        intent.putExtra("RESULT_TYPE", 326);
        intent.putExtra("commontransition_title_text", getString(R.string.save_power_title));
        // When nothing was stopped, the bottom line shows the optimized text instead of a zero
        // count.
        intent.putExtra("commontransition_bottomtitle_text", stopped > 0
                ? getResources().getQuantityString(R.plurals.save_power_apps_stopped, stopped, stopped)
                : getString(R.string.string_optimized));
    }
}

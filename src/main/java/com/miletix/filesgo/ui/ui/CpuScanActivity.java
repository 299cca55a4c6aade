/*
 * Shows the CPU temperature, reports how many running apps were found, and marks the cooling once
 * the clearing ends. It then fills the result intent with type 302 and the commontransition extras
 * that ResultCommonTransitionActivity reads for its title and texts.
 */
package com.miletix.filesgo.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;
import com.talleren.lib.cpu.CpuTempManager;

import java.util.List;
import java.util.Locale;

/**
 * CPU cooler: measures the temperature (extra temp, -1 = measure here), stops the background apps
 * that heat the CPU, records the cooling and opens the result page (302).
 */
public class CpuScanActivity extends ProcessClearActivity {

    private TextView tempView;
    private TextView statusView;
    private float temperature;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_scan);
        setStatusBarColor(getResources().getColor(R.color.color_main));
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.cpu_scan_title);
        tempView = findViewById(R.id.cpu_scan_temp);
        statusView = findViewById(R.id.cpu_scan_status);

        Intent intent = getIntent();
        temperature = intent.getFloatExtra("temp", -1f);
        from = intent.getIntExtra("from", 0);
        // Both a missing extra (-1) and a zero value count as unmeasured, so the temperature is
        // read here instead.
        if (temperature <= 0f) {
            temperature = CpuTempManager.getInstance(getApplicationContext()).getCurrentTemp();
        }
        tempView.setText(formatTemp(temperature));

        startClearing();
    }

    @Override
    protected void onProcessesLoaded(List<ProcessRunningInfo> runningList) {
        // The first count picks the plural form and the second fills the number in the text.
        statusView.setText(getResources().getQuantityString(R.plurals.cpu_scan_apps_found,
                runningList.size(), runningList.size()));
    }

    @Override
    protected void onProcessesCleared(List<ProcessRunningInfo> cleared) {
        CpuTempManager.getInstance(getApplicationContext()).coolDown(temperature);
        statusView.setText(R.string.cpu_scan_cooling);
    }

    private String formatTemp(float t) {
        // Locale.US keeps the dot as the decimal separator, so 42.25 gives "42.3°C"; a value of
        // zero or below shows the unknown text.
        return t > 0f ? String.format(Locale.US, "%.1f°C", t) : getString(R.string.cpu_scan_temp_unknown);
    }

    @Override
    protected void putResultExtras(Intent intent, int stopped) {
        intent.putExtra("RESULT_TYPE", 302);
        intent.putExtra("commontransition_title_text", getString(R.string.cpu_scan_title));
        // With no app stopped, the generic optimized text is shown instead of a count.
        intent.putExtra("commontransition_bottomtitle_text", stopped > 0
                ? getResources().getQuantityString(R.plurals.cpu_scan_apps_stopped, stopped, stopped)
                : getString(R.string.string_optimized));
        intent.putExtra("commontransition_bottomcontent_text", formatTemp(temperature));
        // The caller's source value is passed on unchanged to the result page.
        intent.putExtra("from", from);
    }
}

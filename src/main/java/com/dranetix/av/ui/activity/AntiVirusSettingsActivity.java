/*
 * Shows the real-time protection switch set to the stored preference, and writes each user change
 * back to it. Turning protection on also starts AntivirusRtpService. Turning it off only stores
 * false, and the running service checks that flag on every package broadcast.
 */
package com.dranetix.av.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.baselib.ui.activity.BaseActivity;
import com.dranetix.av.R;
import com.dranetix.av.lib.helper.ScanStateHelper;
import com.dranetix.av.lib.service.AntivirusRtpService;

/**
 * Antivirus settings: the real-time protection switch.
 */
public class AntiVirusSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_activity_settings);
        setStatusBarColor(getResources().getColor(R.color.bg_color));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Switch rtpSwitch = (Switch) findViewById(R.id.av_settings_rtp_switch);
        // The initial state is set before the listener is attached, so loading the screen neither
        // writes the preference nor starts the service.
        rtpSwitch.setChecked(ScanStateHelper.isRtpEnabled(this));
        rtpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ScanStateHelper.setRtpEnabled(getApplicationContext(), isChecked);
                if (isChecked) {
                    // start catches a refused start, so this call does not throw here.
                    AntivirusRtpService.start(getApplicationContext());
                }
            }
        });
    }
}

/*
 * A screen with accept and decline buttons. Accepting records the acceptance through ScanManager,
 * opens the full-scan screen with "Disclaimer" as its source, and closes this screen. Declining
 * only closes it.
 */
package com.dranetix.av.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.home.ScanManager;

import com.baselib.ui.activity.BaseActivity;
import com.dranetix.av.R;

/**
 * Shown once before the first full scan; accepting starts the scan.
 */
public class AvDisclaimerActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AvDisclaimerActivity.class);
        // A context that is not an Activity, such as an application or service context, has no
        // task to launch into, so Android requires FLAG_ACTIVITY_NEW_TASK for it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_activity_disclaimer);
        findViewById(R.id.av_disclaimer_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is recorded first, with the application context. The scan screen is
                // then started from this activity, and finish() drops this screen from the back
                // stack.
                ScanManager.acceptDisclaimer(getApplicationContext());
                AntivirusFullScanActivity.startWithSource(AvDisclaimerActivity.this, "Disclaimer", "Disclaimer");
                finish();
            }
        });
        findViewById(R.id.av_disclaimer_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Long-lived service that registers a package broadcast receiver in onCreate and removes it in
 * onDestroy. For each install or update it reads the RTP preference again, so turning RTP off
 * stops scans while the service keeps running. Each scan runs on BackgroundExecutor, and a threat
 * opens AntivirusRtpActivity on the main thread.
 */
package com.dranetix.av.lib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AvContextProvider;
import com.dranetix.av.lib.helper.ScanStateHelper;
import com.dranetix.av.ui.activity.AntivirusRtpActivity;

import app.home.BackgroundExecutor;
import app.home.ScanManager;

/**
 * Real-time protection: while it is switched on, every newly installed or updated app is scanned,
 * and a threat raises AntivirusRtpActivity.
 */
public class AntivirusRtpService extends Service {

    private BroadcastReceiver packageReceiver;

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, AntivirusRtpService.class));
        } catch (Exception e) {
            // background start not allowed right now; BackgroundService starts it again later
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the shared context here, so code started by this service can use it even if no UI
        // has run in this process.
        AvContextProvider.init(this);
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // An app update sends PACKAGE_ADDED with EXTRA_REPLACING plus PACKAGE_REPLACED.
                // Skipping that ADDED broadcast means an update is scanned once, through REPLACED.
                if (data != null && ScanStateHelper.isRtpEnabled(context)
                        && !(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                        && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))) {
                    // The data URI has the form package:<name>, so the scheme-specific part is the
                    // package name.
                    scan(data.getSchemeSpecificPart());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Without the package data scheme, the filter would match none of these broadcasts.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    private void scan(final String packageName) {
        final Context appContext = getApplicationContext();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. A null result means no threat.
                final AvInfo threat = ScanManager.scanPackage(appContext, packageName);
                if (threat != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AntivirusRtpActivity.start(appContext, threat);
                        }
                    });
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it kills the process.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if onCreate did not get as far as creating the receiver.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

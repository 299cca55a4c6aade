/*
 * Registers a battery receiver and starts background monitoring once initialization is allowed,
 * and runs an anti-virus scan on request. initService creates the receiver if needed and registers
 * it for power connect, power disconnect, battery low and battery okay broadcasts. It then starts
 * the DeepRubbishHelper manager and AntivirusRtpService and sets receiverRegistered, which
 * onDestroy checks before unregistering. handleAction starts a new AvScanner for the
 * scan_anti_virus action, ignores other actions, and records only the size of the first list the
 * scan finishes with.
 */
package com.miletix.filesgo.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.home.AvResultHelper;
import app.home.AvScanListener;
import app.home.AvScanner;

import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.service.AntivirusRtpService;
import com.powerdischarge.receiver.BatteryDischargeReceiver;
import com.selritec.deeprubbish.DeepRubbishHelper;

import java.util.List;

/**
 * Background service that registers the battery receiver and handles anti-virus scan actions.
 */
public class BackgroundService extends BaseService {

    private BatteryDischargeReceiver batteryReceiver;
    /**
     * Guards onDestroy so that unregisterReceiver is attempted only after initService has run.
     */
    private boolean receiverRegistered = false;


    @Override
    protected void initService() {
        // Battery Monitoring Dynamic Registration
        if (batteryReceiver == null) {
            // Created once per service instance and reused by later initService calls.
            batteryReceiver = new BatteryDischargeReceiver();
        }
        try {
            IntentFilter infilter = new IntentFilter();
            infilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            infilter.addAction(Intent.ACTION_POWER_CONNECTED);
            infilter.addAction(Intent.ACTION_BATTERY_LOW);
            infilter.addAction(Intent.ACTION_BATTERY_OKAY);
            // Registration failures are swallowed so that the monitoring started below still runs.
            registerReceiver(batteryReceiver, infilter);
        } catch (Exception e) {
            //ignore
        }

        // Start Trash Real Time Monitoring
        DeepRubbishHelper.Manager.getInstance(getApplicationContext()).start();

        AntivirusRtpService.start(this);

        receiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyed and unregistered
        if (batteryReceiver != null && receiverRegistered) {
            try {
                unregisterReceiver(batteryReceiver);
            } catch (final Exception iae) {
                /* ignore */
            }
        }
        receiverRegistered = false;
    }

    @Override
    protected void handleAction(String action, Intent data) {
        if (!"com.miletix.filesgo.service.CHARGE_STATE_CHANGE".equals(action)
                && "com.notification.scene.scan_anti_virus".equals(action)) {
            AvScanListener listener = new AvScanListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int percentage) {

                }

                @Override
                public void onFileScanned(String path, String virusLib) {

                }

                @Override
                public void onItemFound(AvInfo avInfo) {

                }

                @Override
                public void onThreatsFound(List<AvInfo> list) {

                }

                @Override
                public void onScanFinished(List<AvInfo> list, List<AvInfo> list1) {
                    // Only the first list's size is recorded, and a null list records nothing;
                    // every other callback is left empty.
                    if (list != null) {
                        AvResultHelper.recordScanResult(getApplicationContext(), list.size());
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(List<AvInfo> list, Throwable throwable) {

                }

            };

            // appContext comes from BaseService.onCreate, and each request builds a new scanner
            // and listener.
            AvScanner scanner = new AvScanner(appContext);
            scanner.setListener(listener);
            scanner.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not allowing binders
        return null;
    }
}

/*
 * Runs NetworkChecks for the connected Wi-Fi network and turns its callbacks into a progress, tick
 * or warning state for each row. onCreate inflates the rows, and each row's type constant indexes
 * the holders, results and pending arrays. The listener maps each reported code to a row by the
 * order in which codes arrive and posts it to the main thread. onWifiState either hands over to
 * WifiUnConnectActivity or fills the encryption row from a network scan. After onFinish, the
 * network's level is saved through WifiSecurityChecker and the result page opens.
 */
package com.albeno.wifi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.home.CheckListener;
import app.home.NetworkChecks;
import app.home.ScanItem;
import app.home.WifiNetwork;
import app.home.WifiScanViewHolder;
import app.home.WifiSsidUtils;

import com.albeno.wifi.R;
import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;

import java.util.List;

/**
 * Wi-Fi safety scan: runs NetworkChecks and shows one row per check (DNS, ARP, captive portal)
 * plus whether the network is encrypted, then opens the result page. Without a Wi-Fi connection it
 * hands over to WifiUnConnectActivity.
 */
public class WifiScanActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_FROM = "from";
    static final int RESULT_TYPE = 310;

    // rows, in the order the checks report
    private static final int ROW_DNS = 2;
    private static final int ROW_ARP = 3;
    private static final int ROW_PORTAL = 1;
    private static final int ROW_ENCRYPTED = 5;
    /**
     * These values set the on-screen order and also serve as indexes into the three six-slot
     * arrays, so only slots 1, 2, 3 and 5 are filled.
     */
    private static final int[] ROWS = {ROW_DNS, ROW_ARP, ROW_PORTAL, ROW_ENCRYPTED};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WifiScanViewHolder[] holders = new WifiScanViewHolder[6];
    /** results per row: -2 pending, 0 pass, other values a warning */
    private final int[] results = new int[6];
    /** check results still expected per row */
    private final int[] pending = new int[6];
    private String from;
    private String ssid;
    private boolean warned;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * A null context starts nothing. From a context that is not an activity, such as a service or
     * the application, the platform requires FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WifiScanActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_scan);
        setStatusBarColor(getResources().getColor(R.color.color_main));
        from = getIntent().getStringExtra(EXTRA_FROM);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.string_wifi_security);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // ssid stays null when WifiManager or its connection info is missing; in that case
        // showEncryption matches no scanned network.
        ssid = info == null ? null : WifiSsidUtils.unquote(info.getSSID());
        ((TextView) findViewById(R.id.id_wifi_scan_ssid)).setText(ssid);

        ViewGroup list = findViewById(R.id.id_wifi_scan_list);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each row starts with its spinner showing and fades in 100 ms after the one before it, at
        // 0, 100, 200 and 300 ms for the four rows.
        long delay = 0;
        for (int type : ROWS) {
            View row = inflater.inflate(R.layout.layout_wifi_scan_item, list, false);
            list.addView(row);
            WifiScanViewHolder holder = new WifiScanViewHolder(this, row);
            holder.bind(new ScanItem(type));
            holder.setTickVisible(false);
            holder.setWarningVisible(false);
            holder.setProgressVisible(true);
            holder.fadeIn(delay);
            delay += 100;
            holders[type] = holder;
            // -2 marks a row that no check has reported yet, which lets setResult tell a first
            // pass apart from a warning already recorded.
            results[type] = -2;
        }
        // gateway DNS + DNS blacklist, spoofing + ARP address, the HTTP hijack check
        pending[ROW_DNS] = 2;
        pending[ROW_ARP] = 2;
        pending[ROW_PORTAL] = 1;
        // The counts must be set before runChecks, because setResult shows a tick only when a
        // row's count reaches zero. The encryption row has no count, so a single passing result
        // ticks it.
        NetworkChecks.runChecks(listener);
    }

    /** Callbacks come from background threads; each is handed to the main thread in order. */
    private final CheckListener listener = new CheckListener() {
        /** index of the next step to report: 0 gateway DNS, 1 DNS, 2 spoofing, 3 hijack, 4 ARP */
        private int step;
        // onWifiState writes this flag and onFinish's posted task reads it, so a scan that found
        // no connection never opens the result page.
        private boolean connected;

        @Override
        public void onStart() {
        }

        @Override
        public void onWifiState(boolean isWifiEnabled, boolean isWifiConnected) {
            connected = isWifiEnabled && isWifiConnected;
            // When Wi-Fi is off or not connected, the scan gives way to WifiUnConnectActivity.
            // Results that still arrive are then dropped by the isFinishing check in setResult.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!connected) {
                        WifiUnConnectActivity.start(WifiScanActivity.this);
                        finish();
                    } else {
                        showEncryption();
                    }
                }
            });
        }

        @Override
        public void onStatus(int status) {
            report(status);
        }

        @Override
        public void onCode(int code) {
            report(code);
        }

        @Override
        public void onDnsResult(int code) {
            report(code);
        }

        @Override
        public void onArpResult(int code) {
            report(code);
        }

        @Override
        public void onWifiResult(int code) {
            report(code);
        }

        private void report(final int code) {
            // The step counter, not which callback fired, picks the row. Steps 0 and 1 go to DNS,
            // step 2 to ARP, step 3 to the portal row, and step 4 or any later step to ARP, which
            // matches the counts of 2, 2 and 1 set in onCreate. Row and code are captured before
            // posting, so the mapping is fixed when the report is made.
            final int row = step == 0 || step == 1 ? ROW_DNS : step == 3 ? ROW_PORTAL : ROW_ARP;
            step++;
            post(new Runnable() {
                @Override
                public void run() {
                    setResult(row, code);
                }
            });
        }

        @Override
        public void onFinish() {
            // The handler runs posted tasks in order, so this runs after every result posted
            // earlier.
            post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        onChecksFinished();
                    }
                }
            });
        }
    };

    private void post(Runnable r) {
        handler.post(r);
    }

    /**
     * Sets the encryption row by finding the current SSID in a fresh scan list: an open network
     * gets warning code 2 and a secured one a pass. If the SSID is not in the list, only the
     * spinner is hidden; the row keeps -2, shows neither icon and does not set warned.
     */
    private void showEncryption() {
        List<WifiNetwork> networks = WifiNetwork.scanNetworks(getApplicationContext());
        for (WifiNetwork network : networks) {
            if (network.getSsid().equals(ssid)) {
                setResult(ROW_ENCRYPTED, network.isSecured() ? 0 : 2);
                return;
            }
        }
        // not in the scan results: unknown
        holders[ROW_ENCRYPTED].setProgressVisible(false);
    }

    private void setResult(int row, int code) {
        // Ignores results that arrive once the activity is finishing, and codes mapped to a row
        // that has no holder.
        if (isFinishing() || holders[row] == null) {
            return;
        }
        // A non-zero code overwrites the row, while 0 only replaces the pending -2, so a warning
        // stays once set. For DNS, codes 3 then 0 leave 3 and the warning icon. Codes 0 then 0
        // give 0, and the tick appears only after the second, when pending drops from 2 to 0.
        if (code != 0) {
            results[row] = code;
        } else if (results[row] == -2) {
            results[row] = 0;
        }
        // The count stops at zero, so extra reports for a row cannot make it negative.
        if (pending[row] > 0) {
            pending[row]--;
        }
        WifiScanViewHolder holder = holders[row];
        if (results[row] != 0) {
            // One warned row marks the whole network: it sets level 1 and the danger title on the
            // result page.
            warned = true;
            holder.setProgressVisible(false);
            holder.setTickVisible(false);
            holder.setWarningVisible(true);
        } else if (pending[row] == 0) {
            holder.setProgressVisible(false);
            holder.setWarningVisible(false);
            holder.setTickVisible(true);
        }
    }

    private void onChecksFinished() {
        if (isFinishing()) {
            return;
        }
        // A row still waiting for a result leaves complete false, for example an ARP row that
        // received only one of its two codes.
        boolean complete = true;
        for (int type : ROWS) {
            // Stops the spinners of rows that never got all their results.
            holders[type].setProgressVisible(false);
            if (pending[type] > 0) {
                complete = false;
            }
        }
        // a halted run without a warning says nothing about the network
        if (warned || complete) {
            // Saves level 1 for a warning and 0 for a complete pass. The result page opens in
            // every case.
            WifiSecurityChecker.saveLevel(this, ssid, warned ? 1 : 0);
        }
        openResultPage();
    }

    private void openResultPage() {
        // The result page reads these extras, so the string keys and values must match what it
        // expects. finish() comes afterwards so that Back from the result page does not return to
        // the scan.
        Intent intent = new Intent(this, ResultCommonTransitionActivity.class);
        intent.putExtra("RESULT_TYPE", RESULT_TYPE);
        intent.putExtra("AD_INTERACTION_TYPE", 700);
        intent.putExtra("commontransition_title_text", getString(R.string.string_wifi_security));
        intent.putExtra("commontransition_bottomtitle_text", getString(warned ? R.string.string_danger : R.string.string_safe));
        intent.putExtra("commontransition_bottomcontent_text", ssid);
        intent.putExtra("key_statistic_constants_from_source", from);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every task still queued on the handler, so no posted result or page change runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}

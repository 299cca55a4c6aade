/*
 * Turns system Wi-Fi broadcasts into calls on a single WifiStateListener. register stores the
 * listener and adds a receiver for Wi-Fi on/off, scan-result and network-state actions, but only
 * when none is held. unregister removes it and clears the reference, so register can add it again.
 * The receiver first dispatches by action, reporting connecting, connected or disconnected with a
 * formatted SSID, and then maps any EXTRA_WIFI_STATE in the same intent to an enable or disable
 * callback.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiStateMonitor {
    /**
     * The same context registers and unregisters the receiver.
     */
    private Context context;
    private WifiStateReceiver receiver;
    private WifiStateListener listener;
    private Logger logger = new Logger("WLANListener");

    public WifiStateMonitor(Context context) {
        this.context = context;
    }

    public void register(WifiStateListener listener) {
        // The listener is replaced on every call, even when a receiver already exists, so events
        // go to the most recent listener.
        this.listener = listener;
        if (receiver == null) {
            receiver = new WifiStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            // This string is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION, which the
            // receiver checks for.
            filter.addAction("android.net.wifi.STATE_CHANGE");
            try {
                // Registration errors are swallowed, and the receiver field stays set either way.
                context.registerReceiver(receiver, filter);
            } catch (Exception e) {
            }
        }
    }

    public void unregister() {
        if (receiver != null) {
            try {
                // An error here, for example when the receiver was never registered, is swallowed,
                // and the field is cleared anyway.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            receiver = null;
        }
    }
    //此接口是用来回调 实现的.
    public interface WifiStateListener {
        void onWifiStateChanged();

        void onWifiStateUnknown();

        void onWifiDisabled();

        void onWifiEnabling();

        void onWifiEnabled();

        void onWifiDisabling();

        /**
         * ssid comes from WifiUtils.formatSsid, or is empty when the broadcast carries no
         * WifiInfo.
         */
        void onConnected(String ssid);

        void onDisconnected(String ssid);

        void onConnecting(String ssid);

        void onScanResultsAvailable();
    }

    private class WifiStateReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                String ssid = "";
                if (wifiInfo != null) {
                    ssid = WifiUtils.formatSsid(wifiInfo.getSSID());
                }
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    NetworkInfo.DetailedState detailState = networkInfo.getDetailedState();
                    // 正在连接
                    if (state == NetworkInfo.State.CONNECTING) {
                        if (listener != null) {
                            // A connecting state whose detailed state is FAILED is reported as a
                            // disconnect rather than as progress.
                            if (detailState != null && detailState == NetworkInfo.DetailedState.FAILED) {
                                listener.onDisconnected(ssid);
                            } else {
                                listener.onConnecting(ssid);
                            }
                        }
                    } else if (state == NetworkInfo.State.CONNECTED && !EmptyChecker.isEmpty(bssid)) {// 连接成功
                        if (listener != null) {
                            listener.onConnected(ssid);
                        }
                    } else if (state == NetworkInfo.State.DISCONNECTED) {// 连接断开
                        // Disconnected is reported only when the NetworkInfo gives a reason.
                        if (!EmptyChecker.isEmpty(networkInfo.getReason())) {
                            if (listener != null) {
                                listener.onDisconnected(ssid);
                            }
                        }
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // This generic callback comes first. For example, an intent carrying
                // EXTRA_WIFI_STATE = WIFI_STATE_ENABLED then also produces onWifiEnabled from the
                // switch below.
                if (listener != null) {
                    listener.onWifiStateChanged();
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                if (listener != null) {
                    listener.onScanResultsAvailable();
                }
            }

            // Evaluated after the action branches for every broadcast; a missing EXTRA_WIFI_STATE
            // reads as -1 and matches no case.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            switch (state) {
                case WifiManager.WIFI_STATE_DISABLED:
                    if (listener != null) {
                        listener.onWifiDisabled();
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    if (listener != null) {
                        listener.onWifiDisabling();
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (listener != null) {
                        listener.onWifiEnabled();
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    if (listener != null) {
                        listener.onWifiEnabling();
                    }
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    if (listener != null) {
                        listener.onWifiStateUnknown();
                    }
                    break;
            }
        }
    }

}

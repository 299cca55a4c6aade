/*
 * Shows a Wi-Fi screen whose list is rebuilt from live WifiManager state every time the recycler
 * view reloads: a switch row, a row for the current network, a group title and one row per
 * distinct scanned SSID. WifiStateMonitor callbacks set the connecting and connectFailed flags and
 * trigger reloads. While the screen is resumed, a Handler loop requests a scan every ten seconds.
 * On resume the coarse-location app op is checked, and if it is denied a dialog sends the user to
 * app settings while an op listener rechecks the grant. Tapping a network joins a saved one, adds
 * an open one, or opens a password dialog.
 */
package com.albeno.wifi.ui.wifilist;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.home.AdManager;
import app.home.Analytics;
import common.AppOpsUtils;
import app.home.DensityUtils;
import app.home.DialogUtils;
import app.home.ListItem;
import common.PermissionDialog;
import app.home.WifiAvailableItem;
import app.home.WifiAvailableViewHolder;
import app.home.WifiConnectDialog;
import app.home.WifiConnectingItem;
import app.home.WifiGroupItem;
import app.home.WifiManagerWrapper;
import app.home.WifiNetwork;
import app.home.WifiSsidUtils;
import app.home.WifiStateMonitor;
import app.home.WifiSwitchItem;
import app.home.WifiSwitchViewHolder;

import com.baselib.ui.activity.BaseActivity;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;
import com.albeno.wifi.R;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WifiListActivity extends BaseActivity  implements View.OnClickListener,
        WifiStateMonitor.WifiStateListener {
    private TextView titleView;
    private CommonRecyclerView recyclerView;

    private WifiStateMonitor wifiMonitor;
    private WifiManagerWrapper wifiController;
    private WifiConnectDialog connectDialog;
    private TextView openTipView;
    /**
     * SSID, without quotes, of the network the user last chose or the monitor last reported as
     * connecting; fillWifiList shows it instead of the system SSID while connecting is true.
     */
    private String connectingSsid;
    /**
     * connecting and connectFailed are set by the monitor callbacks and reset in onConnect;
     * fillWifiList checks connectFailed before connecting, so a failure outranks an attempt in
     * progress.
     */
    private boolean connecting = false;
    private boolean connectFailed = false;
    /**
     * True between onResume and onPause; the refresh loop stops rescheduling itself once this is
     * false.
     */
    private boolean resumed;


    /**
     * A null context is ignored, and a non-Activity context gets FLAG_ACTIVITY_NEW_TASK because it
     * has no task of its own to launch into.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, WifiListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);
        final int color = getResources().getColor(R.color.color_main);
        setStatusBarColor(color);
        initWifiHelpers();
    }

    /**
     * Views are set up before the monitor is registered because its callbacks use openTipView and
     * recyclerView. Wi-Fi is switched on here if it is off, since fillWifiList lists networks only
     * while Wi-Fi is enabled.
     */
    private void initWifiHelpers() {
        initViews();
        wifiController = new WifiManagerWrapper(getApplicationContext());
        wifiMonitor = new WifiStateMonitor(getApplicationContext());
        wifiMonitor.register(this);

        if (!wifiController.isEnabled()) {
            wifiController.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Location is rechecked on every resume because the user may have changed it in settings;
        // when granted, the list reloads, a scan is requested at once and any open permission
        // dialog is closed.
        updateLocationState();
        if (locationGranted) {
            if (recyclerView != null) {
                recyclerView.reloadData();
            }
            postRefresh(0);
            DialogUtils.dismiss(permissionDialog);
        } else {
            showPermissionDialog();
        }
    }


    /**
     * Starts true so nothing is blocked when updateLocationState skips its check; it changes only
     * when DensityUtils.shouldCheckLocation returns true.
     */
    private boolean locationGranted = true;

    private void updateLocationState() {
        if (DensityUtils.shouldCheckLocation(true)) {
            locationGranted = AppOpsUtils.checkOp(
                    getApplicationContext(),
                    AppOpsManager.OPSTR_COARSE_LOCATION,
                    getApplicationInfo().uid, getPackageName());
        }
    }

    private PermissionDialog permissionDialog;
    /**
     * Reused across settings taps; removeLocationListener unregisters it and sets it back to null.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener;

    /**
     * Returns early while the dialog is showing, so repeated resumes do not stack it; the dialog
     * is built once and reused afterwards.
     */
    private void showPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(this);
            permissionDialog.setTitleText(getString(R.string.string_wifi_permission_dialog_title));
            permissionDialog.setNegativeText(getString(R.string.string_back));
            permissionDialog.setPositiveText(getString(R.string.string_setting));
            permissionDialog.setMessageText(getString(R.string.string_wifi_need_following_permission)+"\n"+getString(R.string.string_wifi_location));
            permissionDialog.setCancelableByUser(true);
            permissionDialog.setListener(new PermissionDialog.DialogListener() {
                @Override
                public void onPositiveClick() {
                    // The app-op listener is registered before the settings page opens, so a grant
                    // made there is noticed; a guide is then shown with the location label
                    // formatted into the description text.
                    if (opChangedListener == null) {
                        opChangedListener = new AppOpsManager.OnOpChangedListener() {
                            @Override
                            public void onOpChanged(String op, String packageName) {
                                // Only coarse-location changes are handled, and once the op is
                                // granted the listener unregisters itself, so later changes are
                                // ignored.
                                if (AppOpsManager.OPSTR_COARSE_LOCATION.equals(op)) {
                                    updateLocationState();
                                    if (locationGranted) {
                                        removeLocationListener();
                                            ComponentName componentName = new ComponentName(getApplicationContext(), WifiListActivity.class);
                                            AdManager.setComponentEnabled(getApplicationContext(),componentName, null);

                                    }
                                }
                            }
                        };
                    }

                    AppOpsUtils.addOpListener(
                            getApplicationContext(),
                            AppOpsManager.OPSTR_COARSE_LOCATION,
                            opChangedListener);

                    AppOpsUtils.openAppSettings(WifiListActivity.this);

                    String tail = getString(R.string.string_wifi_location);
                    // Locale.US makes the formatting independent of the device locale; the
                    // location label is the only argument.
                    String bodyTxt = String.format(Locale.US,getString(R.string.string_wifi_permission_desc), tail);

                    com.albeno.wifi.ui.PermissionGuide.showGuide(WifiListActivity.this, null, bodyTxt);
                }

                @Override
                public void onNegativeClick() {
                    DialogUtils.dismiss(permissionDialog);
                }
            });
        }
        DialogUtils.show(permissionDialog);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this ends the refresh loop after its next tick; pending messages are removed
        // outright only in onDestroy.
        resumed = false;
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.string_wifi_setting);
        recyclerView = (CommonRecyclerView) findViewById(R.id.id_wifi_list_recyclerView);
        openTipView = (TextView) findViewById(R.id.id_wifi_open_tip);
        initRecyclerView();
    }

    /**
     * On each reloadData call the recycler view asks loadData for a new item list, which
     * fillWifiList builds from the current Wi-Fi state.
     */
    private void initRecyclerView() {
        recyclerView.setCallback(new CommonRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
                return WifiListViewFactory.createViewHolder(context, parent, viewType);
            }

            @Override
            public void loadData(List<ListItem> items) {
                fillWifiList(items);
            }
        });
    }

    /**
     * Appends rows in display order to the supplied list. When Wi-Fi is off, only the switch row
     * is added.
     */
    private void fillWifiList(List<ListItem> dataList) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context
                .WIFI_SERVICE);

        WifiSwitchItem switchItem = new WifiSwitchItem();
        switchItem.checked = wifiManager.isWifiEnabled();
        switchItem.listener = switchListener;
        dataList.add(switchItem);

        if (switchItem.checked) {
            WifiInfo connected = wifiManager.getConnectionInfo();
            WifiConnectingItem connectingItem = new WifiConnectingItem();
            // A current-network row is added only when getNetworkId is not -1. Its state is chosen
            // by priority: 4 if connectFailed, else 2 if connecting, else 1. For example,
            // connectFailed true with connecting true gives 4.
            if (connected != null && connected.getNetworkId() != -1) {
                if (connectFailed) {
                    connectingItem.state = 4;
                    connectingItem.ssid = WifiSsidUtils.unquote(connected.getSSID());
                } else if (connecting) {
                    connectingItem.state = 2;
                    // While connecting, the remembered SSID is preferred over the one the system
                    // reports; the system SSID is used when nothing is remembered.
                    if (!TextUtils.isEmpty(connectingSsid)) {
                        connectingItem.ssid = connectingSsid;
                    } else {
                        connectingItem.ssid = WifiSsidUtils.unquote(connected.getSSID());
                    }
                } else {
                    connectingItem.state = 1;
                    connectingItem.ssid = WifiSsidUtils.unquote(connected.getSSID());
                }
                dataList.add(connectingItem);
            }

            WifiGroupItem availableGroupTitleItem = new WifiGroupItem();
            List<WifiNetwork> scanned = WifiNetwork.scanNetworks(getApplicationContext());
            if (scanned == null || scanned.isEmpty()) {
                availableGroupTitleItem.title = getResources().getString(R.string.string_wifi_list_available_network_non);
                dataList.add(availableGroupTitleItem);
            } else {
                // names drops repeated SSIDs, such as several access points of one network, so
                // each SSID appears once. Empty SSIDs and the SSID of the current-network row are
                // skipped. When no current-network row was added, connectingItem.ssid is null and
                // no name is skipped for that reason.
                Set<String> names = new HashSet<>();
                availableGroupTitleItem.title = getResources().getString(R.string.string_wifi_list_available_network);
                dataList.add(availableGroupTitleItem);

                for (WifiNetwork network : scanned) {
                    if (!names.contains(network.getSsid()) && !TextUtils.isEmpty(network.getSsid()) && !network.getSsid().equals(connectingItem.ssid)) {
                        names.add(network.getSsid());
                        WifiAvailableItem item = new WifiAvailableItem();
                        item.wifiEntry = network;
                        item.listener = networkClickListener;
                        dataList.add(item);
                    }
                }
            }
        }
    }


    /**
     * Takes one of three paths: a saved network is joined by its stored id, an unsaved network
     * with security 0 gets an open configuration added and joined, and any other network opens the
     * password dialog.
     */
    private void connectWifi(WifiNetwork network) {
        if (network.isSaved()) {
            // 已保存，直接连接
            wifiController.connectToNetwork(network.getNetworkId());
            return;
        }

        if (network.getSecurity() == 0) {
            // 未保存且开放授权，新建无密码wifi
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = WifiNetwork.quote(network.getSsid());
            configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            configuration.allowedAuthAlgorithms.clear();
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            // A result of -1 is treated as failure, and no connection is attempted.
            int networkId = wifiController.addNetwork(configuration);
            if (networkId != -1) {
                wifiController.connectToNetwork(networkId);
            }
            return;
        }

        // 更新连接dialog
        if (connectDialog == null) {
            connectDialog = new WifiConnectDialog(this);
            // The dialog and its listener are created once; bindEntry points it at the tapped
            // network on each call.
            connectDialog.setListener(new WifiConnectDialog.ConnectDialogListener() {
                @Override
                public void onConnect(WifiConnectDialog dialog, WifiConfiguration config) {
                    // 使用指定的password连接该wifi
                    if (config != null) {
                        dismissConnectDialog();
                        // Both flags are reset so the row shows neither failure nor progress until
                        // the monitor reports. The name is stored unquoted so it compares equal to
                        // scanned SSIDs.
                        connectingSsid = WifiSsidUtils.unquote(config.SSID);
                        connectFailed = false;
                        connecting = false;

                        int networkId = wifiController.addNetwork(config);
                        if (networkId != -1) {
                            wifiController.connectToNetwork(networkId);
                        }
                    }
                }

                @Override
                public void onCancel(WifiConnectDialog dialog) {
                    dismissConnectDialog();
                }
            });
        }
        connectDialog.bindEntry(network);
        DialogUtils.show(connectDialog);
    }

    private void dismissConnectDialog() {
        DialogUtils.dismiss(connectDialog);
    }

    private WifiAvailableViewHolder.ItemClickListener networkClickListener = new WifiAvailableViewHolder.ItemClickListener() {
        @Override
        public void onItemClick(WifiAvailableViewHolder v, int position, WifiAvailableItem item) {
            if (item != null && item.wifiEntry != null) {
                item.wifiEntry.getSecurity();
            }

            Analytics.logEvent("WifiListPage", "Change Wifi", null);
            connectWifi(item.wifiEntry);
        }
    };
    /**
     * Calls setEnabled with the opposite of the reported checked value, and only when that call
     * returns true sets the switch view to that same opposite value.
     */
    private WifiSwitchViewHolder.SwitchChangeListener switchListener = new WifiSwitchViewHolder.SwitchChangeListener() {
        @Override
        public void onSwitchChanged(WifiSwitchViewHolder v, boolean checked) {
            if (wifiController.setEnabled(!checked)) {
                v.setChecked(!checked, true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Any pending refresh is removed first, so repeated calls leave a single scheduled scan
     * instead of stacking several.
     */
    private void postRefresh(long delayMillis) {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(WHAT_REFRESH);
            refreshHandler.sendEmptyMessageDelayed(WHAT_REFRESH, delayMillis);
        }
    }

    /**
     * Each tick requests a scan and, while resumed, schedules the next tick REFRESH_INTERVAL
     * later; the list itself reloads in onScanResultsAvailable.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH:
                    if (wifiController != null) {
                        wifiController.startScan();
                    }
                    if (resumed) {
                        postRefresh(REFRESH_INTERVAL);
                    }
                    break;
            }
        }
    };

    private final static int WHAT_REFRESH = 1;
    /**
     * 10000 ms, so one scan request every ten seconds while resumed.
     */
    private final static long REFRESH_INTERVAL = 10000;


    @Override
    public void onWifiStateChanged() {

    }

    @Override
    public void onWifiStateUnknown() {

    }

    @Override
    public void onWifiEnabling() {

    }

    @Override
    public void onWifiDisabled() {
        // The tip is shown while Wi-Fi is off, and the reload leaves only the switch row because
        // fillWifiList adds nothing else when Wi-Fi is disabled.
        openTipView.setVisibility(View.VISIBLE);
        recyclerView.reloadData();
    }

    @Override
    public void onWifiEnabled() {
        openTipView.setVisibility(View.GONE);
        recyclerView.reloadData();
    }

    @Override
    public void onWifiDisabling() {

    }

    @Override
    public void onScanResultsAvailable() {
        recyclerView.reloadData();
    }

    @Override
    public void onConnecting(String ssid) {
        connectFailed = false;
        connecting = true;
        // An empty SSID keeps the name stored by onConnect, so the row still names the chosen
        // network.
        if (!TextUtils.isEmpty(ssid)) {
            connectingSsid = ssid;
        }
        recyclerView.reloadData();
    }

    @Override
    public void onConnected(final String ssid) {
        connectFailed = false;
        connecting = false;
        recyclerView.reloadData();
    }

    @Override
    public void onDisconnected(final String ssid) {
        // Marks the attempt as failed, so the current-network row uses state 4 until the next
        // connecting or connected callback clears the flag.
        connectFailed = true;
        connecting = false;
        recyclerView.reloadData();
        // runOnUiThread runs the toast immediately when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WifiListActivity.this, ssid + getString(R.string.string_wifi_list_connect_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration: the monitor, all queued refresh messages (the null token
        // matches every message) and the app-op listener.
        if (wifiMonitor != null) {
            wifiMonitor.unregister();
        }
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        removeLocationListener();
    }

    /**
     * Does nothing when no listener is registered; clearing the field lets the next settings tap
     * create and register a new one.
     */
    private void removeLocationListener() {
        if (opChangedListener != null) {
            AppOpsUtils.removeOpListener(getApplicationContext(), opChangedListener);
            opChangedListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.logEvent("WifiListPage", "Back", null);
    }
}

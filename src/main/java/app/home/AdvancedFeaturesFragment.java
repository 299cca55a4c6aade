/*
 * Shows a four-column grid of tool entries and routes each tap to the matching screen, action or
 * event. onCreateView builds the adapter from the fixed id list, minus entries that config turns
 * off, and adds a footer showing days since install. onItemClick switches on the tapped id. Some
 * cases start their own screen or post an EventBus event; others fill a shared Intent that is
 * started at the end. Taps that clear a red dot write a preference and then refresh only that
 * cell. The fragment is registered with EventBus while its view exists, and each time it becomes
 * visible it reads the CPU temperature and redraws the CPU entry.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baselib.ui.views.recyclerview.stickyrecyclerview.StableGridLayoutManager;
import com.valdeza.activity.SavePowerActivity;
import com.dranetix.av.lib.helper.VirusDbUpdater;
import com.dranetix.av.ui.activity.AntivirusFullScanActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.scene.internetbooster.ui.NetWorkSpeedOptActivity;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.setting.SettingActivity;
import com.miletix.filesgo.ui.ui.CpuScanActivity;
import com.albeno.wifi.ui.WifiScanActivity;
import com.albeno.wifi.ui.WifiUnConnectActivity;
import com.nox.UpdateHelper;
import com.selritec.scanner.base.RubbishCleanScanActivity;
import com.talleren.lib.cpu.CpuTempManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment displaying the "Advanced Features" menu — a grid of tool function entries
 * (CPU temp, virus scan, notification boost, junk clean, wifi security, battery, network speed, etc.).
 */
public class AdvancedFeaturesFragment extends BaseFragment
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener,
        BaseRecyclerAdapter.OnItemLongClickListener, BaseRecyclerAdapter.SpanSizeProvider {

    private RecyclerView recyclerView;
    private FuncAdapter adapter;
    private View rootView;
    private final boolean isSplitMode = false;
    /**
     * Fetched lazily on the first refreshTemperature call and reused afterward.
     */
    private CpuTempManager cpuMonitor;
    /**
     * Last hot or not-hot state seen; a BoostEvent is posted only when a new reading flips it.
     */
    private boolean isCpuHot = false;

    /**
     * The order of ids is the grid order. Ids 1, 2 and 3 reach an empty case in onItemClick, so
     * tapping them does nothing.
     */
    private final Integer[] funcIds = {1, 101, 102, 103, 104, 105, 116, 2, 109, 3, 113, 121, 124};

    /**
     * Reads a comma-separated list from config and returns the integer at position index; for
     * example "0,1" with index 1 gives 1. A missing or empty list, an empty element, an index past
     * the end or a non-number all leave defaultValue, because every failure is swallowed by the
     * catch.
     */
    public static int getRedDotValue(Context context, int index, int defaultValue) {
        String advancedFeatures = PropConfig.getString(context, "func_notification_red_point.prop", "advanced_features_red_dot_show", null);
        if (!TextUtils.isEmpty((CharSequence) advancedFeatures)) {
            try {
                String advancedFeature = advancedFeatures.split(",")[index];
                if (!TextUtils.isEmpty((CharSequence) advancedFeature)) {
                    defaultValue = Integer.parseInt(advancedFeature);
                }
            } catch (Exception ex) {
            }
        }
        return defaultValue;
    }

    public static AdvancedFeaturesFragment newInstance() {
        return new AdvancedFeaturesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_func_new, viewGroup, false);
        setupRecycler(rootView);
        return rootView;
    }

    private void setupRecycler(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_func);
        // Four columns; getSpanSize below decides how many columns each cell takes.
        recyclerView.setLayoutManager(new StableGridLayoutManager(getContext(), 4));
        // The red dot value at index 0 of the config list, default 0, is handed to the adapter
        // once, at creation.
        adapter = new FuncAdapter(getVisibleFuncIds(), getRedDotValue(getContext(), 0, 0));
        adapter.setSpanSizeProvider((BaseRecyclerAdapter.SpanSizeProvider) this);
        recyclerView.setAdapter(adapter);
        // The footer shows how many days have passed since install, read once when the view is
        // built.
        View footView = getLayoutInflater().inflate(R.layout.func_foot_view, null, false);
        ((TextView) footView.findViewById(R.id.tv_app_install_date)).setText(
                this.getString(R.string.app_install_date,
                        StorageStats.getInstallDays(AppInfoUtils.getAppContext())));
        adapter.addFooterView(footView);
        adapter.setOnItemLongClickListener((BaseRecyclerAdapter.OnItemLongClickListener) this);
        adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) this);
        view.findViewById(com.dranetix.av.R.id.iv_right).setOnClickListener((View.OnClickListener) this);
        // Registration happens only when there is a host activity; onDestroyView unregisters under
        // the same condition, so the two calls stay paired across view recreation.
        if (getActivity() != null) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    public void onClick(View view) {
        if (view.getId() == com.dranetix.av.R.id.iv_right) {
            MainActivity.sNotifyEnabled = false;
            Intent intent = new Intent(this.getActivity(), SettingActivity.class);
            this.startActivity(intent);
            Analytics.logEvent("AdvancedFeatures", "Settings", null);
        }
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter baseRecyclerAdapter, View view, int position) {
        // Taps are ignored once the fragment has no host activity.
        if (this.getActivity() == null) {
            return;
        }

        // Position indexes the adapter's data list, which holds the function ids, so the switch
        // works on ids, not on positions.
        int funcId = (Integer) adapter.getData().get(position);
        // Only branches that leave the actual start to the shared block below set this; other
        // branches start their screen themselves or open none.
        Intent intent = null;

        switch (funcId) {
            case 109: {
                // The preference marks this red dot as seen, and refreshItem then redraws just
                // this cell so the dot state updates.
                PreferenceUtils.putBoolean(this.getActivity(), "sp_key_fun_virus_red_dot", true);
                VirusDbUpdater updater = new VirusDbUpdater(this.getActivity());
                updater.setSource("Menu");
                updater.startUpdate();
                Analytics.logEvent("AdvancedFeatures", "Virus Definition Update", null);
                // indexOf finds the cell by id, so the refresh still hits the right row even when
                // entries were removed from the list.
                adapter.refreshItem(adapter.getData().indexOf(Integer.valueOf(109)));
                break;
            }
            case 101: {
                Analytics.logEvent("AdvancedFeatures", "Cpu Cooler", null);
                intent = new Intent(this.getActivity(), CpuScanActivity.class);
                // With CLEAR_TOP, if CpuScanActivity is already in the task, the activities above
                // it are finished instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key_statistic_constants_from_source", "HomePage");
                intent.putExtra("temp", -1.0f);
                intent.putExtra("from", 1);
                Analytics.logEvent(null, "toolsCPU", "page");
                break;
            }
            case 102: {
                PreferenceUtils.putBoolean(this.getActivity(), "sp_key_fun_memory_red_dot", true);
                intent = new Intent(this.getActivity(), NotificationBoostActivity.class);
                Analytics.logEvent(null, "toolsRAM", "page");
                adapter.refreshItem(adapter.getData().indexOf(Integer.valueOf(102)));
                break;
            }
            case 112: {
                adapter.refreshItem(adapter.getData().indexOf(Integer.valueOf(112)));
                break;
            }
            case 103: {
                MainActivity.sActive = true;
                PremiumUtil.openNotificationCleaner(this.getActivity());
                // This event reaches onNotificationNewGone in this same fragment, which redraws
                // the notification cleaner cell.
                org.greenrobot.eventbus.EventBus.getDefault().post(new NotificationGoneEvent());
                Analytics.logEvent("AdvancedFeatures", "Notification Cleaner", null);
                PreferenceUtils.putBoolean(this.getContext(), "first_enter_nc_func", true);
                break;
            }
            case 104: {
                // Without storage permission, only StoragePermissionEvent(2) is posted. Nothing is
                // opened and the red dot stays unset.
                if (StoragePermissionEvent.needsStoragePermission(this.getActivity())) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StoragePermissionEvent(2));
                } else {
                    PreferenceUtils.putBoolean(this.getActivity(), "sp_key_fun_rublish_red_dot", true);
                    Analytics.logEvent("AdvancedFeatures", "Junk Files", null);
                    intent = new Intent(this.getActivity(), RubbishCleanScanActivity.class);
                    intent.putExtra("key_statistic_constants_from_source", "AdvancedFeatures");
                    adapter.refreshItem(adapter.getData().indexOf(Integer.valueOf(104)));
                }
                break;
            }
            case 105: {
                // Same permission gate as id 104, but the event carries code 3 instead of 2.
                if (StoragePermissionEvent.needsStoragePermission(this.getActivity())) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StoragePermissionEvent(3));
                } else {
                    PreferenceUtils.putBoolean(this.getActivity(), "sp_key_fun_scan_red_dot", true);
                    Analytics.logEvent("AdvancedFeatures", "Full Scan", null);
                    Intent scanIntent = new Intent(this.getActivity(), AntivirusFullScanActivity.class);
                    scanIntent.putExtra("AD_FROM_SOURCE", "Menu");
                    // Started on the host activity with request code 32, so the result goes to the
                    // activity's onActivityResult, not to this fragment.
                    this.getActivity().startActivityForResult(scanIntent, 32);
                    adapter.refreshItem(adapter.getData().indexOf(Integer.valueOf(105)));
                }
                break;
            }
            case 113: {
                PreferenceUtils.putBoolean(this.getActivity(), "sp_key_fun_update_red_dot", true);
                Analytics.logEvent("AdvancedFeatures", "Update", null);
                UpdateHelper.checkForUpdate(this.getActivity());
                adapter.refreshItem(adapter.getData().indexOf(Integer.valueOf(113)));
                break;
            }
            case 116: {
                PreferenceUtils.putBoolean(this.getActivity(), "sp_key_fun_battery_red_dot", true);
                // The opened flag is set only once, but SavePowerActivity.start runs on every tap.
                if (!SavePowerActivity.isOpened(this.getActivity())) {
                    SavePowerActivity.setOpened(this.getActivity(), true);
                }
                Analytics.logEvent("AdvancedFeatures", "Power Saver", null);
                SavePowerActivity.start(this.getActivity(), "HomePage");
                adapter.refreshItem(adapter.getData().indexOf(Integer.valueOf(116)));
                break;
            }
            case 1:
            case 2:
            case 3: {
                break;
            }
            case 121: {
                // Without a context this returns instead of breaking, which skips the shared start
                // block; intent is still null here, so that block has nothing to start.
                if (this.getContext() == null) {
                    return;
                }
                Analytics.logEvent("AdvancedFeatures", "wifi_security", null);
                // When wifi is connected the scan screen opens; otherwise the not-connected screen
                // is shown. Each path logs its own show event and leaves intent null.
                if (WifiSsidUtils.isWifiConnected(getContext())) {
                    WifiScanActivity.start((Context) this.getContext(), "HomePage");
                    Analytics.logShow("Wifi Security Have Wifi", "Activity", "HomePage");
                    break;
                }
                WifiUnConnectActivity.start(this.getContext());
                Analytics.logShow("Wifi Security No Wifi", "Activity", "HomePage");
                break;
            }
            case 124: {
                // Same connection check as id 121, but a connection leads to the speed screen,
                // while the not-connected branch logs the same wifi security event.
                if (WifiSsidUtils.isWifiConnected(getContext())) {
                    NetWorkSpeedOptActivity.start(this.getActivity());
                    Analytics.logEvent("AdvancedFeatures", "wifi_acc", null);
                    break;
                }
                WifiUnConnectActivity.start(getContext());
                Analytics.logShow("Wifi Security No Wifi", "Activity", "HomePage");
                break;
            }
        }

        // Any exception from starting the activity is swallowed, so a failed start does not crash
        // the menu.
        if (intent != null) {
            try {
                this.startActivity(intent);
            } catch (Exception exception) {
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The page event is logged on both show and leave; the remaining arguments are fixed
        // values passed through unchanged.
        Analytics.logPageEvent("functionpage", "1070010085", visible ? "pv_show" : "pv_leave",
                "MenuPage", "", "", "", "", "914570272", "");
        if (visible) {
            Analytics.logShow("Advanced Features", "Tab", "HomePage");
            // setUserVisibleHint can be called before onCreateView; adapter is then null, and the
            // catch in refreshTemperature absorbs the resulting exception.
            refreshTemperature();
        }
    }

    private void refreshTemperature() {
        try {
            if (this.cpuMonitor == null) {
                // getInstance may return null; the method then exits, and the next visible call
                // tries again.
                this.cpuMonitor = CpuTempManager.getInstance(DeviceUtils.appContext);
                if (this.cpuMonitor == null) {
                    return;
                }
            }
            float temperature = this.cpuMonitor.getTemperature();
            if (temperature > 0.0f) {
                // The degree sign is appended and stripped, then the text is parsed and truncated.
                // For example, 36.7 becomes "36.7℃", then "36.7", then 36, which is above 35 and
                // counts as hot; 35.9 becomes 35 and does not.
                int temperatureValue = Float.valueOf((temperature + "\u2103").replace("\u2103", "")).intValue();
                boolean hot = temperatureValue > 35;
                if (hot != this.isCpuHot) {
                    this.isCpuHot = hot;
                    // Posted only on a change of state, not on every reading.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BoostEvent(-1));
                }
            }
            // Runs whatever the reading is, including zero or negative values, so the adapter
            // holds the latest value.
            this.adapter.setCpuTemperature(temperature);
            this.adapter.refreshItem(adapter.getData().indexOf(Integer.valueOf(101)));
        } catch (Exception exception) {
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onNotificationNewGone(NotificationGoneEvent notificationGoneEvent) {
        // Fires for every NotificationGoneEvent posted while the fragment is registered, including
        // the one this fragment posts from the id 103 tap.
        adapter.refreshItem(this.adapter.getData().indexOf(Integer.valueOf(103)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    private List<Integer> getVisibleFuncIds() {
        // The ids are copied into an ArrayList so that removal changes neither funcIds nor the
        // fixed-size list from Arrays.asList.
        List<Integer> ids = new ArrayList<Integer>(Arrays.asList(this.funcIds));
        // A games state other than 1 (the default is 1) drops id 112 when it is present. The int
        // index from indexOf makes remove act by position, not by object.
        if (PropConfig.getInt(AppInfoUtils.getAppContext(), "main_games_config.prop", "func_fragment_games_state", 1) != 1) {
            int gamesIndex = ids.indexOf(Integer.valueOf(112));
            if (gamesIndex >= 0) {
                ids.remove(gamesIndex);
            }
        }
        return ids;
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // Returns 0 while no adapter exists yet.
        if (adapter == null) {
            return 0;
        }
        // Items of type 0 take all four columns of a row; every other type takes one column, so
        // four of them fit in a row.
        if (adapter.getItemType(position) != 0) {
            return 1;
        }
        return 4;
    }

    /**
     * Long presses are accepted but do nothing.
     */
    @Override
    public void onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {
    }
}

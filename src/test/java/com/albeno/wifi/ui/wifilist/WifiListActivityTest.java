/*
 * Drives WifiListActivity against the shadow WifiManager. The first test checks the list built
 * from two scan results and that tapping an open network connects at once while a secured one goes
 * through WifiConnectDialog. The second checks that the screen turns Wi-Fi on, that the switch row
 * turns it off, and that a disabled-state broadcast collapses the list. After each step that posts
 * to the main thread the looper is idled before asserting.
 */
package com.albeno.wifi.ui.wifilist;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.home.ListItem;
import app.home.WifiAvailableItem;
import app.home.WifiConnectDialog;
import app.home.WifiTestSupport;

import com.albeno.wifi.R;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiListActivityTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

    /**
     * Searches only the children the RecyclerView currently has laid out, matching the title text
     * exactly, and returns the row's background view, which is the one clicked; a missing row
     * fails the test.
     */
    private static View rowOf(CommonRecyclerView list, String ssid) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.id_wifi_list_available_child_title);
            if (title != null && ssid.contentEquals(title.getText())) {
                return row.findViewById(R.id.id_wifi_list_available_child_bg);
            }
        }
        throw new AssertionError("no row " + ssid);
    }

    @Test
    public void listsNetworksAndConnectsOpenAndSecuredOnes() {
        Application app = WifiTestSupport.app();
        WifiTestSupport.scanResults(app);
        WifiManager wifi = WifiTestSupport.wifi(app);
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        // Idling runs the work the activity posts after setup, so the list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        CommonRecyclerView list = activity.findViewById(R.id.id_wifi_list_recyclerView);
        List<Integer> types = new ArrayList<>();
        for (ListItem item : list.getItems()) {
            types.add(item.getType());
        }
        // switch, group title, then the stronger "Home" before "Cafe"
        assertEquals(java.util.Arrays.asList(1, 3, 4, 4), types);
        // Home's -50 signal beats Cafe's -60 from WifiTestSupport.scanResults, so Home is the
        // first network item, at index 2.
        assertEquals("Home", ((WifiAvailableItem) list.getItems().get(2)).wifiEntry.getSsid());
        assertEquals(activity.getString(R.string.string_wifi_setting), ((TextView) activity.findViewById(R.id.tv_title)).getText());

        // Cafe's capabilities are only [ESS], so a tap saves a configuration with the quoted SSID
        // and enables a network without any dialog.
        rowOf(list, "Cafe").performClick();
        boolean saved = false;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            saved |= "\"Cafe\"".equals(c.SSID);
        }
        assertTrue(saved);
        assertNotNull(shadowOf(wifi).getLastEnabledNetwork());

        // Home is WPA2-PSK, so the tap opens the password dialog; the typed text must end up
        // quoted as the preSharedKey and the dialog must close after connecting.
        rowOf(list, "Home").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WifiConnectDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.id_wifi_connect_dialog_edit_text)).setText("pw");
        dialog.findViewById(R.id.id_wifi_connect_dialog_connect_btn).performClick();
        WifiConfiguration home = null;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if ("\"Home\"".equals(c.SSID)) {
                home = c;
            }
        }
        assertEquals("\"pw\"", home.preSharedKey);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchRowAndStateBroadcastsFollowTheWifi() {
        Application app = WifiTestSupport.app();
        WifiManager wifi = WifiTestSupport.wifi(app);
        wifi.setWifiEnabled(false);
        WifiListActivity activity = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("opening the list turns Wi-Fi on", wifi.isWifiEnabled());

        CommonRecyclerView list = activity.findViewById(R.id.id_wifi_list_recyclerView);
        // Reloading and idling ensure a view holder exists at adapter position 0, the switch row,
        // before it is clicked.
        list.reloadData();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder switchRow = list.findViewHolderForAdapterPosition(0);
        switchRow.itemView.findViewById(R.id.id_wifi_list_switch_layout).performClick();
        assertFalse(wifi.isWifiEnabled());

        // The state change is broadcast explicitly, and the activity is expected to show the
        // open-Wi-Fi tip and cut the list to one item.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_wifi_open_tip).getVisibility());
        assertEquals(1, list.getItems().size());
    }
}

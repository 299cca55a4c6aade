/*
 * Tests WifiConnectDialog, which turns a security type and entered credentials into a
 * WifiConfiguration. dialogFor binds the dialog to a WifiNetwork built from a Robolectric
 * ScanResult whose capability string sets its security. Tests either call buildConfiguration
 * directly or fill in the shown dialog and press connect, collecting each configuration the
 * listener receives.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.widget.EditText;
import android.widget.Spinner;

import com.albeno.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectDialogTest {

    private WifiConnectDialog dialogFor(Activity activity, String ssid, String caps) {
        // newInstance takes SSID, BSSID, capabilities, signal level and frequency, in that order.
        ScanResult result = ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", caps, -55, 2412);
        WifiConnectDialog dialog = new WifiConnectDialog(activity);
        dialog.bindEntry(new WifiNetwork(activity, result));
        return dialog;
    }

    @Test
    public void buildsTheConfigurationForEachSecurity() {
        WifiTestSupport.app();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiConnectDialog dialog = dialogFor(activity, "Lab", "[WEP][ESS]");

        // The first argument picks the security: per these assertions 0 is open, 1 WEP, 2 PSK, and
        // 7 gives null.
        WifiConfiguration open = dialog.buildConfiguration(0, "Lab", null, null, null, null, null, 0, 0);
        // The SSID is stored wrapped in double quotes, the form WifiConfiguration uses for a
        // plain-text name.
        assertEquals("\"Lab\"", open.SSID);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // A 10-digit hex WEP key is kept as is, while the 5-character "abcde" is quoted as text.
        assertEquals("0123456789", dialog.buildConfiguration(1, "Lab", null, "0123456789", null, null, null, 0, 0).wepKeys[0]);
        assertEquals("\"abcde\"", dialog.buildConfiguration(1, "Lab", null, "abcde", null, null, null, 0, 0).wepKeys[0]);

        String hex64 = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
        // A 64-digit hex string is taken as a raw key and left unquoted, while "secret123" is
        // quoted as a passphrase.
        assertEquals(hex64, dialog.buildConfiguration(2, "Lab", null, hex64, null, null, null, 0, 0).preSharedKey);
        WifiConfiguration psk = dialog.buildConfiguration(2, "Lab", null, "secret123", null, null, null, 0, 0);
        assertEquals("\"secret123\"", psk.preSharedKey);
        assertTrue(psk.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        assertNull(dialog.buildConfiguration(7, "Lab", null, "x", null, null, null, 0, 0));
    }

    @Test
    public void savedNetworkIsAddressedByItsId() {
        WifiTestSupport.app();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Lab\"";
        // Saving "Lab" in the WifiManager gives it a network id for the dialog to find.
        int id = WifiTestSupport.wifi(activity).addNetwork(saved);
        WifiConnectDialog dialog = dialogFor(activity, "Lab", "[WPA2-PSK-CCMP][ESS]");

        WifiConfiguration config = dialog.buildConfiguration(2, "Lab", null, "pw", null, null, null, 0, 0);
        // For a saved network the configuration names it by networkId and leaves SSID null.
        assertEquals(id, config.networkId);
        assertNull(config.SSID);
    }

    /** The connect button hands on the EAP method and phase 2 chosen in the spinners, phase 2 mapped alike for every method. */
    @Test
    public void connectUsesTheChosenEapMethodAndPhase2() {
        WifiTestSupport.app();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WifiConnectDialog dialog = dialogFor(activity, "Corp", "[WPA2-EAP-CCMP][ESS]");
        final List<WifiConfiguration> configs = new ArrayList<>();
        dialog.setListener(new WifiConnectDialog.ConnectDialogListener() {
            @Override public void onCancel(WifiConnectDialog d) { }
            @Override public void onConnect(WifiConnectDialog d, WifiConfiguration config) { configs.add(config); }
        });
        // show() builds the dialog's views, so findViewById works only after it.
        dialog.show();
        ((EditText) dialog.findViewById(R.id.id_wifi_connect_dialog_identity)).setText("alice");
        ((EditText) dialog.findViewById(R.id.id_wifi_connect_dialog_edit_text)).setText(" pw ");
        Spinner eap = dialog.findViewById(R.id.id_wifi_connect_dialog_e_m_spinner);
        Spinner phase2 = dialog.findViewById(R.id.id_wifi_connect_dialog_e_m_spinner2);

        // Phase 2 position 1 is chosen with the EAP spinner still at its first choice, which
        // yields PEAP; the password " pw " set above arrives trimmed as "pw".
        phase2.setSelection(1);
        dialog.findViewById(R.id.id_wifi_connect_dialog_connect_btn).performClick();
        // The Eap.TTLS constant is used as the spinner position, and the second configuration
        // indeed carries TTLS.
        eap.setSelection(WifiEnterpriseConfig.Eap.TTLS);
        dialog.findViewById(R.id.id_wifi_connect_dialog_connect_btn).performClick();

        WifiEnterpriseConfig peap = configs.get(0).enterpriseConfig;
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, peap.getEapMethod());
        assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, peap.getPhase2Method());
        assertEquals("alice", peap.getIdentity());
        assertEquals("pw", peap.getPassword());
        assertTrue(configs.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X));
        assertEquals(WifiEnterpriseConfig.Eap.TTLS, configs.get(1).enterpriseConfig.getEapMethod());
        // Phase 2 position 1 maps to MSCHAPV2 under TTLS just as under PEAP.
        assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, configs.get(1).enterpriseConfig.getPhase2Method());
    }
}

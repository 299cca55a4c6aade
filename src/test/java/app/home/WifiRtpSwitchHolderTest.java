/*
 * Tests that WifiRtpSwitchHolder lets a whole row toggle its switch and stores the state under
 * SP_WIFI_RTP_OPEN_STATUS. The row is built by hand with a CommonSwitchButton under the id the
 * holder looks up, so no layout needs to be inflated.
 */
package app.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.albeno.wifi.R;
import com.baselib.ui.views.CommonSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiRtpSwitchHolderTest {

    @Test
    public void rowTogglesRealTimeProtection() {
        Application app = WifiTestSupport.app();
        FrameLayout row = new FrameLayout(app);
        CommonSwitchButton button = new CommonSwitchButton(app);
        button.setId(R.id.id_wifi_rtp_switch);
        row.addView(button);
        WifiRtpSwitchHolder holder = new WifiRtpSwitchHolder(app, row);
        // With nothing stored yet, the switch is off after bind(null).
        holder.bind(null);
        assertFalse(button.isChecked());

        row.performClick();
        assertTrue(button.isChecked());
        // The first click turns the switch on and stores true.
        assertTrue(PreferenceUtils.getBoolean(app, "SP_WIFI_RTP_OPEN_STATUS", false));

        row.performClick();
        // The default passed is true, so reading false shows the second click stored false.
        assertFalse(PreferenceUtils.getBoolean(app, "SP_WIFI_RTP_OPEN_STATUS", true));
    }
}

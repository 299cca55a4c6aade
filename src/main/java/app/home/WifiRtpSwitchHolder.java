/*
 * A list row with a switch that mirrors the boolean preference SP_WIFI_RTP_OPEN_STATUS. bind shows
 * the stored value (default false), and a tap anywhere on the row flips the switch and saves the
 * new value.
 */
package app.home;

import android.content.Context;
import android.view.View;

import com.baselib.ui.views.CommonSwitchButton;
import com.albeno.wifi.R;

public class WifiRtpSwitchHolder extends WifiViewHolder implements View.OnClickListener {

    private Context context;
    private CommonSwitchButton switchButton;

    public WifiRtpSwitchHolder(Context context, View view) {
        super(view);
        this.context = context;
        view.setOnClickListener(this);
        // The switch is looked up once here, and setSwitchChecked skips it when the view has no
        // such child.
        switchButton = (CommonSwitchButton) view.findViewById(R.id.id_wifi_rtp_switch);
    }

    @Override public void bind(Object transData) {
        if (context != null) {
            setSwitchChecked(PreferenceUtils.getBoolean(context.getApplicationContext(), "SP_WIFI_RTP_OPEN_STATUS", false));
        }
    }

    private void setSwitchChecked(boolean isChecked) {
        if (switchButton != null) {
            switchButton.setChecked(isChecked);
        }
    }

    @Override public void onClick(View v) {
        if (context != null) {
            // The current state is read from the switch itself, so the value shown and the value
            // saved are both the opposite of what was displayed.
            boolean isChecked = switchButton.isChecked();
            // 先设置反向状态，再保存
            setSwitchChecked(!isChecked);
            PreferenceUtils.putBoolean(context.getApplicationContext(), "SP_WIFI_RTP_OPEN_STATUS", !isChecked);
        }
    }
}

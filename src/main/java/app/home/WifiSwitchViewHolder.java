/*
 * Shows the Wi-Fi on/off row, whose switch and title follow the item's checked flag. bind redraws
 * without animation. setChecked writes the new state into the item and redraws, optionally with
 * the switch's delayed animation. Tapping the row does not change the state: it reports the
 * current value to the item's listener, and the holder only changes the state in setChecked or a
 * new bind.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baselib.ui.views.CommonSwitchButton;
import com.albeno.wifi.R;

public class WifiSwitchViewHolder extends WifiViewHolder implements View.OnClickListener {

    private Context context;

    private WifiSwitchItem item;

    private CommonSwitchButton switchButton;
    private TextView titleView;

    public WifiSwitchViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        this.switchButton = (CommonSwitchButton) itemView.findViewById(R.id.id_wifi_list_switch_button);
        this.titleView = (TextView) itemView.findViewById(R.id.id_wifi_list_switch_title);

        itemView.findViewById(R.id.id_wifi_list_switch_layout).setOnClickListener(this);
    }

    @Override
    public void bind(Object data) {
        if (data != null && data instanceof WifiSwitchItem) {
            this.item = (WifiSwitchItem) data;

            updateSwitch(false);
            updateTitle();
        }
    }

    /**
     * The item is updated first, so a later bind of the same item shows the new state. Without a
     * bound item, only the views are refreshed.
     */
    public void setChecked(boolean isChecked, boolean needAnimDelay) {
        if (this.item != null) {
            this.item.checked = isChecked;
        }

        updateSwitch(needAnimDelay);
        updateTitle();
    }

    public void updateSwitch(boolean needAnimDelay) {
        if (switchButton != null && item != null) {
            switchButton.setChecked(item.checked, needAnimDelay);
        }
    }

    private void updateTitle() {
        if (titleView != null && item != null) {
            titleView.setText(item.checked ? context.getString(R.string.string_wifi_opened) : context.getString(R.string.string_wifi_closed));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_wifi_list_switch_layout) {
            if (item != null && item.listener != null) {
                // Passes the state from before the tap, for example true while the switch is
                // currently on.
                item.listener.onSwitchChanged(this, item.checked);
            }
        }
    }

    public interface SwitchChangeListener {

        void onSwitchChanged(WifiSwitchViewHolder holder, boolean isSwitchOn);

    }



}

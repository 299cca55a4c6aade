/*
 * Shows the charging assistant switch row and keeps its state in the stored preference
 * key_discharge_open. bind reads the effective state and sets the switch without the toggle path.
 * A tap on the row flips checked, stores 1 or 0 and then moves the switch.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baselib.ui.views.SwitchButton;
import com.miletix.filesgo.R;

public class ChargingAssistantViewHolder extends BaseViewHolder2 implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView descView;
    private SwitchButton switchButton;
    private SettingItemModel item;

    /**
     * Mirrors what the switch shows; onClick flips it, so bind must set it before the first tap.
     */
    protected boolean checked;

    public ChargingAssistantViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleView = itemView.findViewById(R.id.name);
        descView = itemView.findViewById(com.dranetix.av.R.id.desc);
        switchButton = itemView.findViewById(com.dranetix.av.R.id.switch_btn);
        View root = itemView.findViewById(com.dranetix.av.R.id.root);
        root.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem data) {
        super.bind(data);
        if (data == null || !(data instanceof SettingItemModel)) {
            return;
        }
        item = (SettingItemModel) data;
        if (titleView != null) {
            titleView.setText(context.getResources().getString(R.string.charging_assistant));
        }
        updateSwitch(checked = isDischargeAssistEnabled());
    }

    protected void updateSwitch(boolean b) {
        checked = b;
        if (switchButton != null) {
            switchButton.setCheckedImmediately(b);
        }
    }

    /**
     * Precedence: a forced config value of 1 always reads as on. Otherwise a stored choice of 1 or
     * 0 wins, and with nothing stored (-1) battery_ass_switch decides, on only when it is 1. For
     * example, force 0, nothing stored and config 1 gives true.
     */
    private boolean isDischargeAssistEnabled() {
        Context context = this.context.getApplicationContext();
        int batteryAssSwichForce = PropConfig.getInt(context,"charge_helper_dialog_config.prop",
                "battery_ass_switch_force", 0);
        if (batteryAssSwichForce == 1) {
            return true;
        }

        int dischargeOpen = PreferenceUtils.getInt(this.context.getApplicationContext(),
                "key_discharge_open",
                -1);
        if(dischargeOpen == -1) {
            int batteryAssSwich = PropConfig.getInt(this.context.getApplicationContext(),
                    "charge_helper_dialog_config.prop",
                    "battery_ass_switch", 0);

            return batteryAssSwich == 1 ? true : false;
        }
        return dischargeOpen == 1 ? true : false;
    }

    @Override
    public void onClick(View v) {
        // With the force flag on, bind shows the switch on even when the stored choice is 0, so a
        // tap from that state stores 0.
        checked = !checked;
        if(checked) {
            PreferenceUtils.putInt(context.getApplicationContext(), "key_discharge_open", 1);
        }else {
            PreferenceUtils.putInt(context.getApplicationContext(), "key_discharge_open", 0);
        }
        setSwitchChecked(checked);
    }


    protected void setSwitchChecked(boolean b) {
        checked = b;
        if (switchButton != null) {
            switchButton.setChecked(b);
        }
    }
}

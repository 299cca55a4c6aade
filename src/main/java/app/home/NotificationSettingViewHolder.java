/*
 * Shows the notification bar switch row and keeps it in step with NotificationSwitchConfig. bind
 * reads the stored state into checked and sets the switch without the toggle path. A tap on the
 * row flips checked, moves the switch, saves the value and then shows or hides the notification
 * bar to match.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baselib.ui.views.SwitchButton;
import com.miletix.filesgo.R;

public class NotificationSettingViewHolder extends BaseViewHolder2 implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView descView;
    private SwitchButton switchButton;
    private SettingItemModel item;

    /**
     * Must hold the shown state before a tap, since onClick inverts it rather than reading the
     * switch.
     */
    protected boolean checked;

    public NotificationSettingViewHolder(Context context, View itemView) {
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
            titleView.setText(context.getResources().getString(R.string.string_setting_list_item_open_notification1));
        }
        if (descView != null) {
            String s = "(" + context.getString(R.string.string_setting_list_item_notification_desc1) + ")";
            descView.setText(s);
        }
        updateSwitch(checked = isNotificationEnabled());
    }

    protected void updateSwitch(boolean b) {
        checked = b;
        if (switchButton != null) {
            switchButton.setCheckedImmediately(b);
        }
    }

    private boolean isNotificationEnabled() {
        return NotificationSwitchConfig.isEnabled(context);
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        setSwitchChecked(checked);
        // Saving and the show or hide call both use the flipped value; for example, a tap on an
        // off row saves true and calls show.
        NotificationSwitchConfig.setEnabled(context, checked);
        if (checked) {
            NotificationBarHelper.show(context);
        } else {
            NotificationBarHelper.hide(context);
        }

    }

    protected void setSwitchChecked(boolean b) {
        checked = b;
        if (switchButton != null) {
            switchButton.setChecked(b);
        }
    }
}

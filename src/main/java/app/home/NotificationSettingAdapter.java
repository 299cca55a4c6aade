/*
 * Fills notification setting rows from integer codes: 0, 1 and 2 each set a title and a switch
 * state read from stored settings. Switches are set without the toggle path, and any other code
 * leaves the row unchanged.
 */
package app.home;

import com.baselib.ui.views.SwitchButton;
import com.miletix.filesgo.R;

import java.util.List;

public class NotificationSettingAdapter extends BaseRecyclerAdapter<Integer, ItemViewHolder> {

    public NotificationSettingAdapter(List data) {
        super(R.layout.item_notification_setting, data);
    }

    @Override
    protected void convert(ItemViewHolder helper, Integer item) {

        // Code 0 reads WeatherNotifySettings and uses a fixed inline title instead of a string
        // resource.
        if (item == 0) {
            helper.setText(R.id.name, "天气通知");
            SwitchButton switchButton = (SwitchButton)helper.findView(
                    com.dranetix.av.R.id.switch_btn);

            if (switchButton != null) {
                switchButton.setCheckedImmediately(WeatherNotifySettings.isEnabled(context));
            }

        }else if (item == 1) {
            helper.setText(R.id.name, ResUtil.getString(com.dranetix.av.R.string.clipboard_safe_notify));

            SwitchButton switchButton = (SwitchButton) helper.findView(
                    com.dranetix.av.R.id.switch_btn);

            if (switchButton != null) {
                // Codes 1 and 2 default to on when their preference key has never been written.
                switchButton.setCheckedImmediately(PreferenceUtils.getBoolean(context,
                        "key_dialog_clipboard_clean",
                        true));
            }
        } else if (item == 2) {
            helper.setText(R.id.name, ResUtil.getString(R.string.reminder_setting_title));

            SwitchButton switchButton = (SwitchButton) helper.findView(
                    com.dranetix.av.R.id.switch_btn);
            if (switchButton != null) {
                switchButton.setCheckedImmediately(PreferenceUtils.getBoolean(context,
                        "key_dialog_remionder_open",
                        true));
            }
        }
    }
}

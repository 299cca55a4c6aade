/*
 * Shows a plain setting row whose title depends on the bound SettingItem's type, and passes taps
 * on the row to that item's listener. bind stores the item and looks up the title through
 * getTitleRes. onClick does nothing until an item with a listener is bound.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;

public class SettingViewHolder extends BaseViewHolder2 implements View.OnClickListener {

    private SettingItem item;
    private Context context;
    private TextView titleView;

    public SettingViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleView = itemView.findViewById(R.id.name);
        View root = itemView.findViewById(com.dranetix.av.R.id.root);
        root.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem data) {
        super.bind(data);
        if (data == null || !(data instanceof SettingItem)) {
            return;
        }
        item = (SettingItem) data;
        if (titleView != null) {
            String titleText = context.getResources().getString(getTitleRes(item.type));
            titleView.setText(titleText);
        }
    }

    // Maps a setting entry type to its title string.
    private int getTitleRes(int type) {
        switch (type) {
            case 102:
                return R.string.notification_setting;

            case 101:
                return com.dranetix.av.R.string.string_open_av_settings;

            case 104:
                return R.string.string_user_agreement;

            case 103:
                return R.string.string_privacy_policy;

            case 100:
                return R.string.string_about_us;
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        if (item != null && item.listener != null) {
            item.listener.onSettingClick(item);
        }
    }

    /**
     * Receives the tapped SettingItem, whose type field tells the entries apart.
     */
    public interface OnSettingClickListener {

        void onSettingClick(SettingItem item);

    }
}

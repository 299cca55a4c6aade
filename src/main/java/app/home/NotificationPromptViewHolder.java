/*
 * Shows a fixed title and description row for opening notifications, bound only from
 * SettingItemModel data. The row root is the click target registered in the constructor.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miletix.filesgo.R;

public class NotificationPromptViewHolder extends BaseViewHolder2 implements View.OnClickListener {

    private SettingItemModel item;
    private Context context;
    private TextView titleView;
    private TextView descView;

    public NotificationPromptViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        titleView = itemView.findViewById(R.id.name);
        descView = itemView.findViewById(com.dranetix.av.R.id.desc);
        View root = itemView.findViewById(com.dranetix.av.R.id.root);
        root.setOnClickListener(this);
    }

    @Override
    public void bind(ListItem data) {
        super.bind(data);
        // Any other ListItem type, or null, leaves the texts as they were after the base bind.
        if (data == null || !(data instanceof SettingItemModel)) {
            return;
        }
        item = (SettingItemModel) data;
        // Both views are null-checked, so a layout without a name or desc view still binds.
        if (titleView != null) {
            titleView.setText(context.getResources().getString(R.string.string_setting_list_item_open_notification));
        }
        if (descView != null) {
            descView.setText(context.getResources().getString(R.string.string_setting_list_item_notification_desc));
        }
    }

    @Override
    public void onClick(View v) {
    }
}

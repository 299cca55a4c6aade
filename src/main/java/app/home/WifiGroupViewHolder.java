/*
 * Shows a section header row. bind accepts only a WifiGroupItem, ignores null or other data, and
 * writes the item's title into the header view.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albeno.wifi.R;

public class WifiGroupViewHolder extends WifiViewHolder {

    private Context context;

    private WifiGroupItem item;

    private TextView titleView;

    public WifiGroupViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        this.titleView = (TextView) itemView.findViewById(R.id.id_wifi_list_available_group_title);
    }

    @Override
    public void bind(Object data) {
        if (data != null && data instanceof WifiGroupItem) {
            this.item = (WifiGroupItem) data;
            bindTitle();
        }
    }

    private void bindTitle() {
        // A null title is passed as is, which leaves the header empty.
        if (titleView != null && item != null) {
            titleView.setText(item.title);
        }
    }

}

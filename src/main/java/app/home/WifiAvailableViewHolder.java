/*
 * Binds one available-network row: the SSID, a safe line, a lock or warning icon and a signal
 * icon, and forwards row taps to the item's listener. bind looks up security info synchronously
 * for the normalized SSID and stores its level in securityLevel before the four bind helpers run,
 * because bindDesc and bindLock read that field. When the checker returns nothing, the level is
 * -1.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.wifi.R;
import com.albeno.wifi.ui.WifiSecurityChecker;

public class WifiAvailableViewHolder extends WifiViewHolder implements View.OnClickListener {

    private Context context;

    private WifiAvailableItem item;

    private TextView titleView;
    private TextView descView;
    private ImageView lockIcon;
    private ImageView signalIcon;

    public WifiAvailableViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        this.titleView = (TextView) itemView.findViewById(R.id.id_wifi_list_available_child_title);
        this.descView = (TextView) itemView.findViewById(R.id.id_wifi_list_available_child_desc);
        this.lockIcon = (ImageView) itemView.findViewById(R.id.id_wifi_list_available_child_lock);
        this.signalIcon = (ImageView) itemView.findViewById(R.id.id_wifi_list_available_child_signal);

        // Only the background view gets the click listener, and onClick checks for its id.
        itemView.findViewById(R.id.id_wifi_list_available_child_bg).setOnClickListener(this);
    }

    @Override
    public void bind(Object data) {
        if (data != null && data instanceof WifiAvailableItem) {
            this.item = (WifiAvailableItem) data;

            SecurityInfo securityInfo = WifiSecurityChecker.getSecurityInfo(context, WifiSsidUtils.normalizeSsid(this.item.wifiEntry.getSsid()));

            this.securityLevel = securityInfo != null ? securityInfo.getLevel() : -1;

            bindTitle();
            bindDesc();
            bindLock();
            bindSignal();
        }
    }

    private void bindTitle() {
        if (titleView != null && item != null && item.wifiEntry != null) {
            titleView.setText(item.wifiEntry.getSsid());
        }
    }

    /**
     * Level from the last bind: the checker's level, or -1 when it returned no info.
     */
    private int securityLevel;

    private void bindDesc() {
        if (descView != null && item != null) {
            // Only level 0 gets text. Any other level empties the line, so a recycled row does not
            // keep the previous network's label.
            if (securityLevel == 0) {
                descView.setText(context.getString(R.string.string_safe));
            } else {
                descView.setText("");
            }
        }
    }

    private void bindLock() {
        if (lockIcon != null && item != null && item.wifiEntry != null) {
            // Level 1 shows the warning icon. Level 0 hides the icon even for a secured network.
            // Any other level, including -1, falls back to a lock for secured networks and no icon
            // for open ones.
            switch (securityLevel) {
                case 1: {
                    lockIcon.setImageResource(R.drawable.icon_warning);
                    lockIcon.setVisibility(View.VISIBLE);
                    break;
                }
                case 0: {
                    lockIcon.setVisibility(View.GONE);
                    break;
                }
                default: {
                    if (item.wifiEntry.isSecured()) {
                        lockIcon.setImageResource(R.drawable.icon_lock_black);
                        lockIcon.setVisibility(View.VISIBLE);
                    } else {
                        lockIcon.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    private void bindSignal() {
        if (signalIcon != null && item != null && item.wifiEntry != null) {
            int level = item.wifiEntry.getSignalLevel();
            // Levels 1 to 3 have their own icons. A level of 0, a negative level or one above 3
            // all use the empty-signal icon.
            switch (level) {
                case 1: {
                    signalIcon.setImageResource(R.drawable.icon_wifi_signal1);
                    break;
                }
                case 2: {
                    signalIcon.setImageResource(R.drawable.icon_wifi_signal2);
                    break;
                }
                case 3: {
                    signalIcon.setImageResource(R.drawable.icon_wifi_signal3);
                    break;
                }
                default: {
                    signalIcon.setImageResource(R.drawable.icon_wifi_signal0);
                    break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_wifi_list_available_child_bg) {
            // Before the first bind, item is null and taps are ignored.
            if (item != null && item.listener != null) {
                item.listener.onItemClick(this, getAdapterPosition(), item);
            }
        }
    }

    public interface ItemClickListener {

        void onItemClick(WifiAvailableViewHolder holder, int position, WifiAvailableItem item);

    }


}

/*
 * Drives one row of the scan checklist. bind sets the title from the item's check type, and
 * callers then switch the progress spinner, tick and warning icons as that check runs. The
 * constructor makes the row fully transparent, so it stays invisible until fadeIn animates it in.
 */
package app.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baselib.ui.views.HookAnimFramelayout;
import com.albeno.wifi.R;

public class WifiScanViewHolder extends WifiViewHolder {


    private ScanItem scanItem;

    private Context context;

    private ProgressBar progressBar;
    private HookAnimFramelayout tickView;
    private ImageView warningIcon;
    private TextView titleView;

    public WifiScanViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        this.progressBar = (ProgressBar) itemView.findViewById(R.id.id_wifi_scan_item_icon_progressBar);
        this.tickView = (HookAnimFramelayout) itemView.findViewById(R.id.id_wifi_scan_item_icon_tick);
        this.warningIcon = (ImageView) itemView.findViewById(R.id.id_wifi_scan_item_icon_warning);
        this.titleView = (TextView) itemView.findViewById(R.id.id_wifi_scan_item_title);

        tickView.setIsCanAnim(true);

        itemView.setAlpha(0);
    }

    @Override
    public void bind(Object data) {
        if (data != null && data instanceof ScanItem) {
            this.scanItem = (ScanItem) data;
            updateTitle();
        }
    }

    /**
     * INVISIBLE keeps the spinner's space, so the row does not shift when it is hidden; the
     * warning icon does the same.
     */
    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTickVisible(boolean visible) {
        if (tickView != null) {
            // The animation starts only on a change from hidden to shown, so repeated calls with
            // true do not restart it. Hiding does not stop an animation; it only sets INVISIBLE.
            if (visible && !tickView.isShown()) {
                tickView.setVisibility(View.VISIBLE);
                tickView.startAnim(225, 0);
            } else if (!visible) {
                tickView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setWarningVisible(boolean visible) {
        if (warningIcon != null) {
            warningIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Reads scanItem, so bind must have run first. Types 0 to 5 each map to one title string.
     */
    public void updateTitle() {
        if (titleView != null) {
            Resources resources = context.getResources();
            int resId = 0;
            switch (scanItem.type) {
                case 0: {
                    resId = R.string.string_wifi_scan_type_locked;
                    break;
                }
                case 1: {
                    resId = R.string.string_no_captive_portal;
                    break;
                }
                case 2: {
                    resId = R.string.string_wifi_scan_type_dns;
                    break;
                }
                case 3: {
                    resId = R.string.string_wifi_scan_type_arp;
                    break;
                }
                case 4: {
                    resId = R.string.string_wifi_scan_type_ssl;
                    break;
                }
                case 5: {
                    resId = R.string.string_wifi_scan_type_encrypted;
                    break;
                }
            }

            titleView.setText(resources.getString(resId));
        }
    }

    /**
     * Animates alpha from 0 to 1 over 500 ms after the given delay in milliseconds. Giving each
     * row a different delay makes the rows appear in turn.
     */
    public void fadeIn(long delay) {
        if (itemView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "alpha", 0, 1).setDuration(500);
            animator.setStartDelay(delay);
            animator.start();
        }
    }

    public int selectedIndex = -1;

}

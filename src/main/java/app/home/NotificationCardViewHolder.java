/*
 * Home-list card for a NotificationCleaner item that prompts the user to clean app notifications.
 * bindItem hides the whole card when PremiumUtil reports that both notification access and
 * accessibility access are granted. Otherwise it shows the card, copies a capped list of the
 * item's apps, and writes the full app count into the subtitle. A tap forwards the item to its
 * listener and then sets MainActivity.sActive. Unlike most cards here, bindItem does not clear the
 * inherited items list.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;
import com.miletix.filesgo.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificationCardViewHolder extends BaseCardHolder implements View.OnClickListener {

    private RelativeLayout rootLayout;

    private TextView titleView;

    private TextView subtitleView;

    private TextView buttonView;

    private boolean expanded = false;

    private final int viewType = 6;

    private NotificationCleaner notificationItem;

    private View dividerView;

    private ImageView iconView;

    private List<ListItem> notifications = new ArrayList<>();

    public NotificationCardViewHolder(Context ctx, View itemView) {

        super(ctx, itemView);

        rootLayout = itemView.findViewById(R.id.root);
        rootLayout.setOnClickListener(this);


        titleView = itemView
                .findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);
        titleView.setText(com.lib.notification.R.string.string_notification_clean);

        subtitleView = itemView
                .findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
        buttonView = itemView
                .findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

        dividerView = itemView.findViewById(com.miletix.filesgo.R.id.view_line);
        iconView = itemView.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_img);

        // The divider is hidden once at construction, and nothing in this class makes it visible
        // again.
        dividerView.setVisibility(View.GONE);


        buttonView.setText(context.getString(com.miletix.filesgo.R.string.string_clean_now));

        Analytics.logEvent("Card Notification Cleaner", "Card", "HomePage");
    }


    @Override
    public void bindItem(ListItem item) {
        super.bindItem(item);

        // A null or mismatched item returns before the visibility logic, so the card keeps the
        // visibility and subtitle from its last bind.
        if (item == null || !(item instanceof NotificationCleaner)) {
            return;
        }

        this.notificationItem = (NotificationCleaner) item;

        // With both accesses granted the card is not shown
        if (PremiumUtil.checkNotifyAccess(context) && PremiumUtil.checkAccessibilityAccess(context)) {
            rootLayout.setVisibility(View.GONE);
            return;
        }
        // Holders are reused, so visibility is set back explicitly; otherwise a card hidden in an
        // earlier bind would stay hidden.
        rootLayout.setVisibility(View.VISIBLE);

        // Keep at most the first six apps
        this.notifications.clear();
        // Each entry is cast to ApkItem, so any other ListItem in apkList throws
        // ClassCastException here. An empty apkList leaves notifications empty.
        if (notificationItem.apkList.size() > 6) {
            for (int i = 0; i < 6; i++) {
                ListItem temp = notificationItem.apkList.get(i);
                ApkItem apkItem = (ApkItem) temp;
                this.notifications.add(apkItem);
            }
        } else {
            for (int i = 0; i < notificationItem.apkList.size(); i++) {
                ListItem temp = notificationItem.apkList.get(i);
                ApkItem apkItem = (ApkItem) temp;
                this.notifications.add(apkItem);
            }
        }

        // The count comes from the full list, not the capped copy. With 9 apps, notifications
        // holds 6 but the subtitle shows "9".
        String notificationCount = "" + notificationItem.apkList.size();

        subtitleView.setText(String.format(Locale.US, ResUtil.getString(com.miletix.filesgo.R.string.string_x_apps_have_sent_notifications), notificationCount));

    }


    @Override
    public void onClick(View v) {
        if (notificationItem != null && notificationItem.listener != null) {
            notificationItem.listener.onItemClick(notificationItem);
            // The flag is set only after the listener has run, and only when both an item and a
            // listener are present.
            MainActivity.sActive = true;
        }
    }
}

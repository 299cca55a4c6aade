/*
 * Binds a result card into a notification cleaning prompt and forwards taps on its action button
 * to the card's listener. bindData stores the card, fills the title, text and button label from
 * string resources, loads the icon when allowed and starts the button ripple. None of its text
 * depends on runtime state.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baselib.glidemodel.ImageLoadUtils;
import com.baselib.ui.views.RippledTextView;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.StickyViewHolder;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCard;

public class NotificationCleanViewHolder extends StickyViewHolder implements View.OnClickListener {
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    private RippledTextView actionButton;

    /**
     * Null until a ResultCard is bound; onClick skips forwarding while it or its listener is null.
     */
    private ResultCard resultItem;

    public NotificationCleanViewHolder(Context context, View v) {
        super(v);
        this.context = context;

        titleView = v.findViewById(R.id.common_result_text_title);
        contentView = v.findViewById(R.id.common_result_text_content);
        iconView = v.findViewById(R.id.common_result_center_iv);
        actionButton = v.findViewById(R.id.item_common_result_new_btn);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_common_result_new_btn) {
            if (resultItem != null) {
                if (resultItem.listener != null) {
                    resultItem.listener.onCardClick(resultItem);
                }
            }

        }
    }

    @Override
    public void bindData(Object item) {
        // Null items or items that are not a ResultCard are ignored, leaving any earlier card
        // bound.
        if (item != null && item instanceof ResultCard) {
            resultItem = (ResultCard) item;
            titleView.setText(context.getString(
                    com.lib.notification.R.string.string_notification_clean));
            contentView.setText(context.getString(
                    com.lib.notification.R.string.string_notification_cleaner_push_info));
            actionButton.setText(context.getString(com.dranetix.av.R.string.string_immediately_clean_up));

            iconView.setVisibility(View.VISIBLE);
            // The placeholder keeps the view transparent until the image arrives; nothing is
            // loaded when ImageLoadUtils.canLoad refuses.
            if (context != null && ImageLoadUtils.canLoad(context)) {
                if (iconView != null) {
                    ImageLoader.with(context).load(
                            R.drawable.result_notification_img).placeholder(
                            com.dranetix.av.R.color.transparent).into(iconView);
                }
            }

            // The ripple restarts on every bind, with a 1300 delay value.
            actionButton.startRipple();
            actionButton.setDelayTime(1300);
        }
    }
}

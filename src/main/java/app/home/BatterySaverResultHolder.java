/*
 * Fills the battery saver result card with a fixed title, text, button label and image on each
 * bind and starts the button ripple. Taps on the action button are passed to the bound card's
 * listener.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baselib.ui.views.RippledTextView;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.BaseViewHolder;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCard;

public class BatterySaverResultHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;
    private ResultCard item;
    private TextView titleView, contentView;
    private ImageView iconView;
    private RippledTextView actionButton;

    public BatterySaverResultHolder(Context context, View view) {
        super(view);
        this.context = context;
        titleView = (TextView) view.findViewById(R.id.common_result_text_title);
        contentView = (TextView) view.findViewById(R.id.common_result_text_content);
        iconView = (ImageView) view.findViewById(R.id.common_result_center_iv);
        actionButton = (RippledTextView) view.findViewById(R.id.item_common_result_new_btn);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.item_common_result_new_btn) {
            // A tap before any bind, or on a card with no listener, is ignored.
            if (item != null && item.listener != null)item.listener.onCardClick(item);
        }
    }

    @Override
    public void bindData(Object data) {
        if (data != null && data instanceof ResultCard) {
            // Any ResultCard is accepted; the text shown does not depend on what the card holds.
            item=(ResultCard) data;
            titleView.setText(context.getString(R.string.name_battery_save));
            contentView.setText(context.getString(R.string.string_battery_tips_desc));
            actionButton.setText(context.getString(R.string.string_save_power));

            iconView.setVisibility(View.VISIBLE);
            // The image is requested only when ImageLoadUtils allows loading for this context;
            // otherwise the icon stays visible with whatever drawable it already had.
            if (context != null && com.baselib.glidemodel.ImageLoadUtils.canLoad(context) && iconView != null) {
                ImageLoader.with(context).load(Integer.valueOf(R.drawable.battery_saver_result))
                        .placeholder(com.dranetix.av.R.color.transparent).into(iconView);
            }
            // The ripple restarts on every bind, and the delay time of 1300 is set after it
            // starts.
            actionButton.startRipple();
            actionButton.setDelayTime(1300L);
        }
    }
}

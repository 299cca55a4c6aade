/*
 * Binds a result card into a CPU cooling prompt and forwards taps on its action button to the
 * card's listener. bindData stores the card, sets a fixed title, text and button label, loads the
 * icon image when allowed and starts the button ripple. onClick only acts after a card has been
 * bound.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baselib.glidemodel.ImageLoadUtils;
import com.baselib.ui.views.RippledTextView;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.StickyViewHolder;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCard;

public class CpuCoolViewHolder extends StickyViewHolder implements View.OnClickListener{
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    private RippledTextView actionButton;
    private FrameLayout iconContainer;

    /**
     * Null until bindData receives a ResultCard; onClick checks it, so taps before binding do
     * nothing.
     */
    private ResultCard resultItem;

    public CpuCoolViewHolder(Context context, View view) {
        super(view);
        this.context = context;

        iconContainer = view.findViewById(R.id.common_result_center_fl);
        titleView = view.findViewById(R.id.common_result_text_title);
        contentView = view.findViewById(R.id.common_result_text_content);
        iconView = view.findViewById(R.id.common_result_center_iv);
        actionButton = view.findViewById(R.id.item_common_result_new_btn);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void bindData(Object item) {
        // Items that are null or not a ResultCard are ignored and leave the previous card and
        // texts in place.
        if (item != null && item instanceof ResultCard) {
            resultItem = (ResultCard) item;

            titleView.setText(context.getString(R.string.cpu_cooler));
            String content = context.getString(R.string.notification_cpu_temp_ticker);
            contentView.setText(content);

            iconView.setVisibility(View.VISIBLE);
            // Loading is skipped when ImageLoadUtils.canLoad refuses, leaving the view visible
            // with whatever drawable it already has.
            if (context != null && ImageLoadUtils.canLoad(context)) {
                if (iconView != null) {
                    ImageLoader.with(context).load(
                            R.drawable.pic_cpucool_result).placeholder(
                            com.dranetix.av.R.color.transparent)
                            .into(iconView);
                }
            }

            actionButton.setText(context.getString(R.string.cool_down));
            actionButton.startRipple();
            actionButton.setDelayTime(1300);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action button forwards, and the listener receives the bound card itself.
        if (v.getId() == R.id.item_common_result_new_btn) {
            if (resultItem != null) {
                if (resultItem.listener != null) {
                    resultItem.listener.onCardClick(resultItem);
                }
            }

        }
    }
}

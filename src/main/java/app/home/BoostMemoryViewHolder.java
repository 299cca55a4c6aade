/*
 * Binds a result card into a memory boost prompt and forwards taps on its action button to the
 * card's listener. bindData stores the card and sets the title, default text and button label. It
 * swaps in a highlighted usage message when used memory reaches a configured share. onClick does
 * nothing until bindData has stored a card.
 */
package app.home;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baselib.glidemodel.ImageLoadUtils;
import com.baselib.ui.views.RippledTextView;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.StickyViewHolder;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCard;
import com.miletix.filesgo.ui.ui.MemoryUtils;

import java.util.Locale;

public class BoostMemoryViewHolder extends StickyViewHolder implements View.OnClickListener {

    private Context context;

    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    private RippledTextView actionButton;

    /**
     * Set by bindData; stays null until the first ResultCard is bound, so earlier clicks are
     * ignored.
     */
    private ResultCard resultItem;

    public BoostMemoryViewHolder(Context context, View view) {
        super(view);
        this.context = context;

        titleView = view.findViewById(R.id.common_result_text_title);
        contentView = view.findViewById(R.id.common_result_text_content);
        iconView = view.findViewById(R.id.common_result_center_iv);
        actionButton = view.findViewById(R.id.item_common_result_new_btn);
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
        if (item != null && item instanceof ResultCard) {
            resultItem = (ResultCard) item;
            titleView.setText(context.getString(R.string.junk_memory));

            // default string
            contentView.setText(context.getString(R.string.result_boostmemory_high_card));

            // usedPercent and the threshold are fractions of 1, not percentages.
            float usedPercent = MemoryUtils.getUsedMemoryPercent(context, 1);
            float per = PropConfig.getFloat(context, "common_result_priority.prop",
                    "boost_memory_percent", 0.8f);

            // A negative configured value falls back to 0.8. For example, 0.85 used against a 0.8
            // threshold switches to the highlighted message, which shows the used share times 100.
            float memPer = !(per < 0) ? per : 0.8f; // 80%
            if (usedPercent >= memPer) {
                String text = String.format(Locale.US,
                        context.getString(R.string.boost_notification_mem_too_high),
                        "<font color='#ED5A5A'>" + usedPercent * 100 + "</font>");
                contentView.setText(Html.fromHtml(text));
            }
            actionButton.setText(context.getString(R.string.boost_remind_alert_btn2));

            iconView.setVisibility(View.VISIBLE);
            // The icon is loaded only when ImageLoadUtils.canLoad allows it, with a transparent
            // placeholder while loading.
            if (context != null && ImageLoadUtils.canLoad(context)) {
                if (iconView != null) {
                    ImageLoader.with(context).load(
                            R.drawable.result_boost_img).placeholder(
                            com.dranetix.av.R.color.transparent).into(iconView);
                }
            }
            // The ripple is started on every bind, with a 1300 delay value.
            actionButton.startRipple();
            actionButton.setDelayTime(1300);
        }
    }
}

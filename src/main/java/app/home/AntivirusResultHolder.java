/*
 * Fills the antivirus result card. bindData first writes a default title, text and scan-button
 * label, then reads the scan status and the unscanned-app count to choose the message. Tapping the
 * action button passes the bound card to its listener, and the button ripple starts again on every
 * bind.
 */
package app.home;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baselib.ui.views.RippledTextView;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.BaseViewHolder;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCard;

import java.util.Locale;

public class AntivirusResultHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;
    private ResultCard item;
    private TextView titleView, contentView;
    private ImageView iconView;
    private RippledTextView actionButton;

    public AntivirusResultHolder(Context context, View view) {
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
            // Nothing happens if no card has been bound yet or the card has no listener.
            if (item != null && item.listener != null)item.listener.onCardClick(item);
        }
    }

    @Override
    public void bindData(Object data) {
        if (data != null && data instanceof ResultCard) {
            item=(ResultCard) data;
            // The defaults are written first on every bind, so a recycled row does not keep text
            // set by a status branch for an earlier card.
            titleView.setText(context.getString(R.string.av_app_name));
            contentView.setText(context.getString(R.string.result_antivirus_maybedanger_card));
            actionButton.setText(context.getString(com.dranetix.av.R.string.string_scan_now));

            int status=AvScanStatus.getStatus(context);
            int unScanNumber=UnscannedAppCounter.count(context);
            // unscanned apps turn these states into the dangerous state
            if ((status ==1 || status ==2 || status ==5 )&& unScanNumber>0 ) {
                status =4;
            }
            // Status 0 shows the never-scanned text; 6 shows the days since the last scan; 3 and 4
            // show a combined count and change the button to the resolve text; any other status
            // keeps the defaults.
            switch (status) {
                case 0:
                    contentView.setText(context.getString(R.string.result_antivirus_never_card));
                    break;
                case 6:
                    // The number is the whole days from the stored last scan time to now, placed
                    // into the card string inside a colored font tag and rendered through
                    // Html.fromHtml.
                    int number = TimeUtils.daysBetween(AvScanStatus.getLastScanTime(), System.currentTimeMillis());
                    String hitCountSting = String.format(Locale.US, context.getString(R.string.result_antivirus_dangerous_card), "<font color='#ED5A5A'>" + number + "</font>");
                    contentView.setText(Html.fromHtml(hitCountSting));
                    break;
                case 3:
                case 4:
                    unScanNumber = UnscannedAppCounter.count(context);
                    // Example: status 2 with 3 unscanned apps became 4 above, so 1 stored threat
                    // gives 1 + 3 = 4 in the message.
                    number = AvScanStatus.getThreatCount();
                    number += unScanNumber;
                    hitCountSting = String.format(Locale.US, context.getString(R.string.result_antivirus_dangerous_card), "<font color='#ED5A5A'>" + number + "</font>");
                    contentView.setText(Html.fromHtml(hitCountSting));
                    actionButton.setText(context.getString(R.string.string_resolve_immediately));
                    break;

            }

            iconView.setVisibility(View.VISIBLE);
            if (context != null && com.baselib.glidemodel.ImageLoadUtils.canLoad(context) && iconView != null) {
                ImageLoader.with(context).load(Integer.valueOf(R.drawable.result_av_img))
                        .placeholder(com.dranetix.av.R.color.transparent).into(iconView);
            }
            // The ripple restarts on each bind, and a delay time of 1300 is set on the button
            // after it starts.
            actionButton.startRipple();
            actionButton.setDelayTime(1300L);
        }
    }
}

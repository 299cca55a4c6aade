/*
 * Binds a result card into a junk cleaning prompt and forwards taps on its action button to the
 * card's listener. bindData sets a default text and then may override it twice, in order. The
 * first override applies when no cleanup time is stored, the second when storage use reaches a
 * configured share. When both apply, the storage message wins.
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

import java.util.Locale;

public class JunkFilesViewHolder extends StickyViewHolder implements View.OnClickListener{
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private RippledTextView actionButton;
    private ImageView iconView;

    private ResultCard resultItem;

    public JunkFilesViewHolder(Context context, View view) {
        super(view);
        this.context = context;

        titleView = view.findViewById(R.id.common_result_text_title);
        contentView = view.findViewById(R.id.common_result_text_content);
        actionButton = view.findViewById(R.id.item_common_result_new_btn);
        iconView = view.findViewById(R.id.common_result_center_phone);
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

            String title = context.getString(R.string.junk_files);

            titleView.setText(title);

            // The icon is loaded only when ImageLoadUtils.canLoad allows it; no placeholder is set
            // here.
            if (context != null && ImageLoadUtils.canLoad(context)) {
                if (iconView != null) {
                    ImageLoader.with(context).load(
                            R.drawable.result_rubbish_img).into(iconView);
                }
            }

            String content = context.getString(R.string.result_rubbish_scanclean_card);
            contentView.setText(content);

            actionButton.setText(context.getString(R.string.string_clean_now));
            actionButton.startRipple();
            actionButton.setDelayTime(1300);

            // -1 is passed as the default, so it doubles as the never-cleaned marker.
            long time = StorageUtils.getLastJunkCleanTime(context, -1);
            if (time == -1) {
                // 未清理过垃圾
                contentView.setText(context.getString(R.string.result_rubbish_never_card));
            }
            // sdc
            StorageHelper.StorageInfo sdc = null;
            // Any exception from reading storage info is swallowed and leaves sdc null, which
            // skips the storage check.
            try {
                sdc = StorageHelper.getStorageInfo(context);

            } catch (Exception e) {

            }
            if (sdc != null && sdc.sdcard != null) {
                long usedSize = sdc.sdcard.total - sdc.sdcard.free;
                long totalSize = sdc.sdcard.total;
                // A zero total skips the check, since the ratio would not be finite.
                if (totalSize != 0) {
                    float rule = PropConfig.getFloat(context, "common_result_priority.prop",
                            "storage_used_percent", 0.80f);

                    // The cast to float avoids integer division; for example, 90 used of 100 total
                    // gives 0.9, which reaches the default 0.8.
                    float per = (usedSize / (float) totalSize);
                    // 已推荐清除垃圾≥“X”%
                    String text = String.format(Locale.US,
                            context.getString(R.string.result_rubbish_haverubbish_card),
                            "<font color='#ED5A5A'>" + rule * 100 + "</font>");
                    // The message shows the configured threshold times 100, not the measured
                    // share. It is built before the check but applied only when the share reaches
                    // the threshold.
                    if (per >= rule) {
                        contentView.setText(Html.fromHtml(text));
                    }
                }
            }

        }
    }
}

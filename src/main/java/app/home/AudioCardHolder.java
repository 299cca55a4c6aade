/*
 * Builds the home-page audio card. The constructor finds the card's views, sets a fixed title and
 * icon, makes the holder the root's click handler and logs an analytics event for each holder
 * created. bindItem accepts only MediaItemData: it keeps the item for clicks and fills the
 * subtitle from the item's size result. onClick passes that kept item to its listener.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

/**
 * 音频卡片
 *
 */
public class AudioCardHolder extends BaseCardHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private TextView buttonView;
    private ImageView iconView;
    private MediaItemData adItem;
    private boolean flag = false;
    private RelativeLayout rootLayout;

    public AudioCardHolder(Context context, View layout) {
        super(context, layout);

        rootLayout = (RelativeLayout) layout.findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
        titleView = (TextView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);
        subtitleView = (TextView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
        buttonView = (TextView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

        titleView.setText(com.miletix.filesgo.R.string.string_audios);

        Analytics.logEvent("Card Audio Cleaner", "Card", "HomePage");

        iconView = (ImageView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_img);
        iconView.setImageDrawable(ResUtil.getDrawable(com.kot.applock.R.drawable.home_list_video));
    }

    private final int itemLimit = 5;

    @Override
    public void bindItem(ListItem item) {
        super.bindItem(item);
        if (item != null) {
            if (item instanceof MediaItemData) {
                // Clearing the items list inherited from BaseCardHolder also empties the inner
                // CardAdapter's data, because both share one list. A non-MediaItemData item skips
                // this block and keeps the earlier adItem.
                items.clear();
                adItem = (MediaItemData) item;
                setSizeText(subtitleView, adItem.result, com.miletix.filesgo.R.string.home_bottom_audio_subtitle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click before any MediaItemData is bound, or while the bound item has no listener, does
        // nothing.
        if (adItem != null) {
            if (adItem.listener != null) {
                adItem.listener.onItemClick(adItem);
            }
        }
    }
}

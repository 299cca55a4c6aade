/*
 * Builds the home-page large-files card. The constructor finds the card's views, logs an analytics
 * event for each holder created, sets a fixed title and icon and makes the holder the root's click
 * handler. bindItem accepts only AppItemData: it keeps the item and shows its size result in the
 * subtitle. onClick passes that kept item to its listener.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

public class LargeFileCardHolder extends BaseCardHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private TextView buttonView;
    private ImageView iconView;
    private AppItemData largeFile;
    private boolean flag = false;
    private RelativeLayout rootLayout;

    public LargeFileCardHolder(Context context, View layout) {
        super(context, layout);

        rootLayout = (RelativeLayout) layout.findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
        titleView = (TextView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);
        subtitleView = (TextView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
        buttonView = (TextView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);
        Analytics.logEvent("Card Large Files", "Card", "HomePage");

        titleView.setText(com.miletix.filesgo.R.string.string_large_files);
        iconView = (ImageView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_img);
        iconView.setImageDrawable(ResUtil.getDrawable(com.kot.applock.R.drawable.home_list_large_file));
    }

    private final int itemLimit = 5;

    @Override
    public void bindItem(ListItem item) {
        super.bindItem(item);
        if (item != null) {

            // Any other item type skips this block, so the earlier largeFile, the inner items list
            // and the subtitle all keep their previous state.
            if (item instanceof AppItemData) {
                items.clear();
                largeFile = (AppItemData) item;
                setSizeText(subtitleView, largeFile.result, com.miletix.filesgo.R.string.home_bottom_big_file_subtitle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click before any AppItemData is bound, or while the bound item has no listener, does
        // nothing.
        if (largeFile != null) {
            if (largeFile.listener != null) {
                largeFile.listener.onItemClick(largeFile);
            }
        }
    }
}

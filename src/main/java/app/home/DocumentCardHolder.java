/*
 * Builds the document card in the home bottom list. The constructor finds the card's views, sets a
 * fixed title and file icon, makes the holder the root's click handler and logs an analytics event
 * for each holder created. bindItem accepts only DocumentCleaner items: it keeps the item and
 * shows its size result in the subtitle. onClick passes the kept item to its listener.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

/**
 * 首页底部列表的文档类型
 */
public class DocumentCardHolder extends BaseCardHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private TextView buttonView;
    private ImageView iconView;
    private DocumentCleaner documentItem;
    private boolean flag = false;
    private RelativeLayout rootLayout;
    private long lastUpdate = 0;

    public DocumentCardHolder(Context context, View layout) {
        super(context, layout);

        rootLayout = (RelativeLayout) layout.findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
        titleView = (TextView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);
        subtitleView = (TextView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
        buttonView = (TextView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

        titleView.setText(com.miletix.filesgo.R.string.string_documents);
        iconView = (ImageView) layout.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_img);
        iconView.setImageDrawable(ResUtil.getDrawable(com.kot.applock.R.drawable.home_list_file));
        Analytics.logEvent("Card Document Cleaner", "Card", "HomePage");
    }

    private final int itemLimit = 5;

    @Override
    public void bindItem(ListItem item) {
        super.bindItem(item);
        if (item != null) {
            if (item instanceof DocumentCleaner) {
                // The stored item and the cleared items list change only for DocumentCleaner
                // input. Any other item type leaves the previous documentItem in place, and the
                // subtitle keeps its old text.
                documentItem = (DocumentCleaner) item;
                items.clear();
                setSizeText(subtitleView, documentItem.result, com.miletix.filesgo.R.string.home_bottom_doc_file_subtitle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a DocumentCleaner that has a listener has been bound.
        if (documentItem != null) {
            if (documentItem.listener != null) {
                documentItem.listener.onItemClick(documentItem);
            }
        }
    }
}

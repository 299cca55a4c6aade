/*
 * Binds one home-list card to a DownloadedFilesCleaner item. The constructor finds the card's
 * views, sets the fixed title and icon, and logs an analytics event each time a holder is created.
 * bindItem stores the item and writes its size into the subtitle through the inherited
 * setSizeText. A tap on the root layout hands the stored item to that item's own listener, so taps
 * do nothing until a matching item has been bound.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

public class DownloadCardViewHolder extends BaseCardHolder implements View.OnClickListener {

	private RelativeLayout rootLayout;

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private ImageView iconView;

	private final int viewType = 5;

	private DownloadedFilesCleaner downloadItem;

	public DownloadCardViewHolder(Context ctx, View itemView) {
		super(ctx, itemView);

		rootLayout = itemView.findViewById(R.id.root);
		rootLayout.setOnClickListener(this);

		titleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);


		subtitleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
		buttonView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

		titleView.setText(com.miletix.filesgo.R.string.bdr);

		Analytics.logEvent("Card Downloaded Cleaner", "Card", "HomePage");

		iconView = itemView.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_img);
		iconView.setImageDrawable(ResUtil.getDrawable(com.kot.applock.R.drawable.home_list_download));
	}

	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		// A null item or another item type returns before items is cleared, so the inherited list
		// and the previously bound item both stay as they were, and later taps still go to that
		// earlier item.
		if (item == null || !(item instanceof DownloadedFilesCleaner)) {
			return;
		}

		this.items.clear();

		this.downloadItem = (DownloadedFilesCleaner) item;


		ItemDetail.SizeInfo downloadSize = downloadItem.result;

		setSizeText(subtitleView, downloadSize, com.miletix.filesgo.R.string.home_bottom_download_file_subtitle);
	}

	@Override
	public void onClick(View v) {
		if (downloadItem != null && downloadItem.listener != null) {
			downloadItem.listener.onItemClick(downloadItem);
		}
	}
}

/*
 * Home-list card for an ImageCleaner item. The constructor sets the fixed title and icon and logs
 * an analytics event. bindItem clears the inherited items list, keeps the item when its type
 * matches, writes the size subtitle through setSizeText, and then hands the items list to the
 * inherited adapter and refreshes it. Taps on the root layout forward the stored item to its
 * listener. Because the type check comes after the clear, a rejected item still leaves the list
 * empty, but the adapter is not refreshed in that case.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

import java.util.HashMap;

public class ImageCardViewHolder extends BaseCardHolder implements View.OnClickListener {

	private RelativeLayout rootLayout;

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private final int viewType = 4;

	private ImageCleaner imageItem;

	private HashMap<String, ThumbnailInfo> imageCache = new HashMap<>();

	private ImageView iconView;

	private long lastUpdateTime = 0L;

	public ImageCardViewHolder(Context ctx, View itemView) {
		super(ctx, itemView);

		rootLayout = itemView.findViewById(R.id.root);
		rootLayout.setOnClickListener(this);

		titleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);

		subtitleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
		buttonView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

		titleView.setText(R.string.image_clean);

		iconView = itemView.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_img);
		iconView.setImageDrawable(ResUtil.getDrawable(com.kot.applock.R.drawable.home_list_pic));

		Analytics.logEvent("Card Image Cleaner", "Card", "HomePage");
	}

	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		this.items.clear();

		if (item == null || !(item instanceof ImageCleaner)) {
			return;
		}

		this.imageItem = (ImageCleaner) item;

		ItemDetail.SizeInfo imageInfo = imageItem.result;

		setSizeText(subtitleView, imageInfo, com.miletix.filesgo.R.string.home_bottom_img_subtitle);

		// The adapter only sees the new list contents after setItems, and notifyDataSetChanged
		// makes it redraw all rows, so these two calls must stay in this order after the list is
		// filled.
		this.adapter.setItems(items);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (imageItem != null && imageItem.listener != null) {
			imageItem.listener.onItemClick(imageItem);
		}
	}
}

/*
 * Binds one home-list card to a DuplicateFilesCleaner item. The constructor finds the views, logs
 * an analytics event, and sets the fixed title and icon. bindItem keeps the item and passes its
 * size result to the inherited setSizeText with the duplicate-files subtitle pattern. Each tap on
 * the root layout forwards the stored item to its own listener, and only does so once an item and
 * a listener are both present.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

import java.util.HashMap;

public class DuplicateCardViewHolder extends BaseCardHolder implements View.OnClickListener{

	private RelativeLayout rootLayout;

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private ImageView iconView;

	private HashMap<String, ThumbnailInfo> selectedFiles = new HashMap<>();

	private DuplicateFilesCleaner duplicateItem;

	public DuplicateCardViewHolder(Context ctx, View itemView) {
		super(ctx, itemView);

		rootLayout = itemView.findViewById(R.id.root);
		rootLayout.setOnClickListener(this);

		titleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);

		subtitleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
		buttonView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

		Analytics.logEvent("Card Duplicate Files", "Card", "HomePage");

		titleView.setText(com.miletix.filesgo.R.string.string_duplicate_files);

		iconView = itemView.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_img);
		iconView.setImageDrawable(ResUtil.getDrawable(com.kot.applock.R.drawable.home_list_duplicate));

	}

	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		// This check runs before items.clear(), so a null or mismatched item leaves the inherited
		// items list and the last bound item untouched.
		if (item == null || !(item instanceof DuplicateFilesCleaner)) {
			return;
		}

		this.items.clear();

		this.duplicateItem = (DuplicateFilesCleaner) item;

		ItemDetail.SizeInfo duplicteSize = duplicateItem.result;

		setSizeText(subtitleView, duplicteSize, com.miletix.filesgo.R.string.home_bottom_dup_file_subtitle);
	}

	@Override
	public void onClick(View v) {
		if (duplicateItem != null && duplicateItem.listener != null) {
			duplicateItem.listener.onItemClick(duplicateItem);
		}
	}
}

/*
 * Home-list card for a MemesCleaner item. The constructor attaches the click handler to the root
 * view without keeping a reference to it, logs an analytics event, and sets the fixed title.
 * bindItem clears the inherited items list, keeps the item when its type matches, and refreshes
 * the adapter. Taps forward the stored item to its listener.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dranetix.av.R;

public class MemesCardViewHolder extends BaseCardHolder implements View.OnClickListener {

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private final int viewType = 5;

	private MemesCleaner memesItem;

	public MemesCardViewHolder(Context ctx, View itemView) {
		super(ctx, itemView);

		itemView.findViewById(R.id.root).setOnClickListener(this);

		titleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);


		subtitleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
		buttonView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

		Analytics.logEvent("Card Memes Cleaner", "Card", "HomePage");

		titleView.setText(com.miletix.filesgo.R.string.string_memes);
	}

	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		this.items.clear();

		if (item == null || !(item instanceof MemesCleaner)) {
			return;
		}

		this.memesItem = (MemesCleaner) item;

		// The items list is refreshed only on a successful bind. A rejected item empties the list
		// but never notifies the adapter.
		this.adapter.setItems(items);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (memesItem != null && memesItem.listener != null) {
			memesItem.listener.onItemClick(memesItem);
		}
	}
}

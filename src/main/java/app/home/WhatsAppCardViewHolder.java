/*
 * Home-list card for a WhatsAppCleaner item. The constructor builds the title by formatting
 * app_clean_wa with a fixed app name under Locale.US, sets the button text, and logs an analytics
 * event. bindItem clears the inherited items list, keeps the item only when its type matches, and
 * reads its size result. A tap on the root layout forwards the stored item to its listener.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

import java.util.Locale;

public class WhatsAppCardViewHolder extends BaseCardHolder implements View.OnClickListener {

	private RelativeLayout rootLayout;

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private final int viewType = 3;

	private WhatsAppCleaner whatsAppItem;

	public WhatsAppCardViewHolder(Context ctx, View itemView) {
		super(ctx, itemView);

		rootLayout = itemView.findViewById(R.id.root);
		rootLayout.setOnClickListener(this);




		titleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);

		subtitleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
		buttonView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

		titleView.setText(String.format(Locale.US, context.getString(R.string.app_clean_wa), "WhatsApp"));
		buttonView.setText(context.getString(com.miletix.filesgo.R.string.string_clean_now));

		Analytics.logEvent("Card WhatsApp Cleaner", "Card", "HomePage");
	}



	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		// The clear runs before the type check, so a rejected item also leaves the inherited list
		// empty. The last matching item stays stored and still receives taps.
		this.items.clear();

		if (item == null || !(item instanceof WhatsAppCleaner)) {
			return;
		}

		this.whatsAppItem = (WhatsAppCleaner) item;



		ItemDetail.SizeInfo sizeInfo = whatsAppItem.result;

		if (sizeInfo != null) {
			long waSize = sizeInfo.size;
		}

	}

	@Override
	public void onClick(View v) {
		if (whatsAppItem != null && whatsAppItem.listener != null) {
			whatsAppItem.listener.onItemClick(whatsAppItem);
		}
	}
}

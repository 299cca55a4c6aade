/*
 * Home-list card for a FacebookCleaner item. The constructor builds the title by formatting the
 * app_clean_wa string with a fixed app name under Locale.US, sets the button text, and logs an
 * analytics event. bindItem empties the inherited items list, then keeps the item only when it has
 * the right type and reads its size result. A tap on the root layout forwards the stored item to
 * its listener once one is bound.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

import java.util.Locale;

public class FacebookCardViewHolder extends BaseCardHolder implements View.OnClickListener {

	public static long totalSize = 0;

	private RelativeLayout rootLayout;

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private final int viewType = 3;

	private FacebookCleaner facebookItem;

	public FacebookCardViewHolder(Context ctx, View itemView) {


		super(ctx, itemView);

		rootLayout = itemView.findViewById(R.id.root);
		rootLayout.setOnClickListener(this);

		titleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);

		subtitleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
		buttonView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

		titleView.setText(String.format(Locale.US,
				context.getString(R.string.app_clean_wa), "FaceBook"));
		buttonView.setText(context.getString(com.miletix.filesgo.R.string.string_clean_now));

		Analytics.logEvent("Card Facebook Cleaner", "Card", "HomePage");
	}



	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		// The list is cleared before the type check, so even a null or mismatched item leaves it
		// empty. The previously stored item is still kept.
		this.items.clear();

		if (item == null || !(item instanceof FacebookCleaner)) {
			return;
		}

		this.facebookItem = (FacebookCleaner) item;



		ItemDetail.SizeInfo sizeInfo = facebookItem.result;

		if (sizeInfo != null) {
			long fbSize = sizeInfo.size;
		}

	}

	@Override
	public void onClick(View v) {
		if (facebookItem != null && facebookItem.listener != null) {
			facebookItem.listener.onItemClick(facebookItem);
		}
	}
}

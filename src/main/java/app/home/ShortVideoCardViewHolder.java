/*
 * Besides the data binding, the constructor sets the title and button text and gives the icon
 * eight-unit horizontal padding. Each bind clears the inherited items list and, when the item
 * matches, keeps it for taps on the root layout. Taps then forward that item to its listener, so a
 * tap before any successful bind does nothing. Nothing in this class writes the static totalSize
 * field.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

import java.util.Locale;

/**
 * Home-list card for short videos. It binds to a TrashCleaner and reads its totalSize field rather
 * than result.
 */
public class ShortVideoCardViewHolder extends BaseCardHolder implements View.OnClickListener {

	public static long totalSize = 0;

	private RelativeLayout rootLayout;

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private final int viewType = 3;

	private TrashCleaner shortVideoItem;
    private ImageView iconView;

    public ShortVideoCardViewHolder(Context ctx, View itemView) {


		super(ctx, itemView);

		rootLayout = itemView.findViewById(R.id.root);
		rootLayout.setOnClickListener(this);

		titleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);
        iconView = itemView
                .findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_img);

		subtitleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
		buttonView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

		titleView.setText(context.getString(com.miletix.filesgo.R.string.string_short_video_name));

		buttonView.setText(ResUtil.getString(R.string.string_immediately_clean_up));

        // The dimension is converted to whole pixels and then used as the left and right inset of
        // the icon.
        int padding = ctx.getResources().getDimensionPixelSize(R.dimen.qb_px_8);

        iconView.setPadding(padding,0,padding,0);
        iconView.setImageDrawable(ResUtil.getDrawable(com.miletix.filesgo.R.drawable.pic_home_list_shortvideo));
	}



	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		// Clearing happens before the type check, so a rejected item still empties the list.
		this.items.clear();

		// A null or mismatched item keeps the previous shortVideoItem, so taps continue to reach
		// that earlier item.
		if (item == null || !(item instanceof TrashCleaner)) {
			return;
		}

		this.shortVideoItem = (TrashCleaner) item;

		// Only a positive totalSize updates the subtitle. Zero or negative leaves the text from
		// before.
		if (this.shortVideoItem != null && this.shortVideoItem.totalSize > 0) {
		    subtitleView.setText(String.format(Locale.US, ResUtil.getString(com.miletix.filesgo.R.string.home_bottom_we_chat_subtitle), SizeFormatter.formatSize(shortVideoItem.totalSize)));
        }

	}

	@Override
	public void onClick(View v) {
		if (shortVideoItem != null && shortVideoItem.listener != null) {
			shortVideoItem.listener.onItemClick(shortVideoItem);
		}
	}
}

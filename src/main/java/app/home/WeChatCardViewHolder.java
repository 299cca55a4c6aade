/*
 * Home-list card for a WeChatCleaner item. The constructor sets the title, button text and icon;
 * unlike some cards it adds no icon padding and logs no analytics event. bindItem clears the
 * inherited items list, keeps the item when its type matches, and writes the formatted size into
 * the subtitle only when the size is positive. Taps on the root layout forward the stored item to
 * its listener.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

import java.util.Locale;

public class WeChatCardViewHolder extends BaseCardHolder implements View.OnClickListener {

	public static long totalSize = 0;

	private RelativeLayout rootLayout;

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private final int viewType = 3;

	private WeChatCleaner weChatItem;
    private ImageView iconView;

    public WeChatCardViewHolder(Context ctx, View itemView) {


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

		titleView.setText(context.getString(com.miletix.filesgo.R.string.string_we_chat_files));
		buttonView.setText(ResUtil.getString(R.string.string_immediately_clean_up));

        iconView.setImageDrawable(ResUtil.getDrawable(com.kot.applock.R.drawable.home_list_wechat));
	}



	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		this.items.clear();

		// A null or mismatched item returns after the clear, so the list is empty but the earlier
		// weChatItem stays bound for taps.
		if (item == null || !(item instanceof WeChatCleaner)) {
			return;
		}

		this.weChatItem = (WeChatCleaner) item;



		ItemDetail.SizeInfo sizeInfo = weChatItem.result;

		// A null result or a size of zero or less leaves the subtitle as it was. For example, a
		// size of 0 after an earlier bind of 2048 bytes keeps the earlier text.
		if (sizeInfo == null || sizeInfo.size <= 0) {
		    return;
        }

		long weChatSize = sizeInfo.size;


		// The bytes go through SizeFormatter into the subtitle pattern, and Locale.US fixes how
		// the arguments are formatted whatever the device locale.
		subtitleView.setText(String.format(Locale.US, ResUtil.getString(com.miletix.filesgo.R.string.home_bottom_we_chat_subtitle), SizeFormatter.formatSize(weChatSize)));

	}

	@Override
	public void onClick(View v) {
		if (weChatItem != null && weChatItem.listener != null) {
			weChatItem.listener.onItemClick(weChatItem);
		}
	}
}

/*
 * Home-list card for a QqCleaner item. The constructor sets the title, button text and icon, and
 * pads the icon horizontally. It logs no analytics event. bindItem clears the inherited items
 * list, keeps the item when its type matches, and writes a subtitle only when the item's size
 * result is positive. Taps on the root layout forward the stored item to its listener.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

import java.util.Locale;

public class QqFilesCardViewHolder extends BaseCardHolder implements View.OnClickListener {

	public static long totalSize = 0;

	private RelativeLayout rootLayout;

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private final int viewType = 3;

	private QqCleaner qqItem;
    private ImageView iconView;

    public QqFilesCardViewHolder(Context ctx, View itemView) {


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

		titleView.setText(context.getString(com.miletix.filesgo.R.string.string_qq_files));
		buttonView.setText(ResUtil.getString(R.string.string_immediately_clean_up));

        // qb_px_8 is converted to whole pixels and applied to the left and right of the icon only.
        // Top and bottom padding are zero.
        int padding = ctx.getResources().getDimensionPixelSize(R.dimen.qb_px_8);
        iconView.setPadding(padding,0,padding,0);
        iconView.setImageDrawable(ResUtil.getDrawable(com.miletix.filesgo.R.drawable.pic_home_list_qq));
	}



	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		this.items.clear();

		if (item == null || !(item instanceof QqCleaner)) {
			return;
		}

		this.qqItem = (QqCleaner) item;



		ItemDetail.SizeInfo sizeInfo = qqItem.result;

		// A missing result or a size of zero or less returns early, so the subtitle keeps whatever
		// text it already had.
		if (sizeInfo == null || sizeInfo.size <= 0) {
		    return;
        }

		long fbSize = sizeInfo.size;
		// SizeFormatter turns the byte count into readable text, and Locale.US keeps the
		// formatting of the shared subtitle pattern the same on every device.
		subtitleView.setText(String.format(Locale.US, ResUtil.getString(com.miletix.filesgo.R.string.home_bottom_we_chat_subtitle), SizeFormatter.formatSize(fbSize)));

	}

	@Override
	public void onClick(View v) {
		if (qqItem != null && qqItem.listener != null) {
			qqItem.listener.onItemClick(qqItem);
		}
	}
}

/*
 * Home-list card for a VideosCleaner item. The constructor sets the fixed title and icon and logs
 * an analytics event. bindItem clears the inherited items list, keeps the item when its type
 * matches, and writes the size subtitle through setSizeText with the video subtitle pattern. Taps
 * on the root layout forward the stored item to its listener once one is bound.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranetix.av.R;

public class VideoCardViewHolder extends BaseCardHolder implements View.OnClickListener {

	private RelativeLayout rootLayout;

	private TextView titleView;

	private TextView subtitleView;

	private TextView buttonView;

	private final int viewType = 4;

	private VideosCleaner videoItem;

	private long videoSize = 0;

    private ImageView iconView;


	public VideoCardViewHolder(Context ctx, View itemView) {
		super(ctx, itemView);

		rootLayout = itemView.findViewById(R.id.root);
		rootLayout.setOnClickListener(this);

		titleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_title);

		subtitleView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_subtitle);
		buttonView = itemView
				.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_btn);

		titleView.setText(com.miletix.filesgo.R.string.string_video_cleaner);


        iconView = itemView.findViewById(com.miletix.filesgo.R.id.home_bottom_list_item_img);
        iconView.setImageDrawable(ResUtil.getDrawable(com.kot.applock.R.drawable.home_list_video));

        Analytics.logEvent("Card Videos Cleaner", "Card", "HomePage");
	}

	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);

		// The list is cleared even when the item is then rejected. A rejected item keeps the
		// previously bound videoItem, so later taps still go to it.
		this.items.clear();

		if (item == null || !(item instanceof VideosCleaner)) {
			return;
		}

		this.videoItem = (VideosCleaner) item;


		ItemDetail.SizeInfo videoInfo = videoItem.result;

		// Empty or missing size results are handled inside the inherited setSizeText, not here.
		setSizeText(subtitleView, videoInfo, com.miletix.filesgo.R.string.home_bottom_video_subtitle);
	}

	@Override
	public void onClick(View v) {
		if (videoItem != null && videoItem.listener != null) {
			videoItem.listener.onItemClick(videoItem);
		}
	}
}

/*
 * Turns a RecyclerView view type into a home-card holder. The type first selects a layout: the
 * listed types use the common card layout and every other type uses the main item layout. A second
 * switch then picks the holder class for that inflated view. Types with no holder case, and type
 * 0, fall through to PlaceholderCardHolder, so every call returns a holder.
 */
package app.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

public class MainViewHolderFactory implements HolderFactoryContract {

	private boolean logEnabled = false;

	@Override
	public RecyclerView.ViewHolder createViewHolder(Context ctx, ViewGroup parent, int viewType) {
		if (logEnabled) {
			Log.d("MainViewHolderFactory", ": " + viewType);
		}

		// Inflation happens before the switch, so each holder receives a view built from the same
		// type's layout. Passing false for attachToRoot leaves it to RecyclerView to add the view
		// to the parent.
		View itemView = LayoutInflater.from(ctx).inflate(getLayoutResId(viewType), parent, false);

		switch (viewType) {
			// Type 0 breaks out of the switch and reaches the return below. It gets a placeholder
			// holder, as unknown types do, but with the common card layout.
			case 0:
				break;
			case 1:
				return new WeChatCardViewHolder(ctx, itemView);
			case 2:
				return new QqFilesCardViewHolder(ctx, itemView);
			case 3:
				return new ShortVideoCardViewHolder(ctx, itemView);
			case 5:
				return new VideoCardViewHolder(ctx, itemView);
			case 6:
				return new ImageCardViewHolder(ctx, itemView);
            case 33:
                return new WhatsAppCardViewHolder(ctx, itemView);
            case 34:
                return new NotificationCardViewHolder(ctx, itemView);
            case 36:
                return new MemesCardViewHolder(ctx, itemView);
            case 37:
                return new FacebookCardViewHolder(ctx, itemView);
            case 8:
				return new DuplicateCardViewHolder(ctx, itemView);
			case 9:
				return new DownloadCardViewHolder(ctx, itemView);
            case 10:
                return new DocumentCardHolder(ctx, itemView);
            case 11:
                return new LargeFileCardHolder(ctx, itemView);
            case 12:
                return new AudioCardHolder(ctx, itemView);
		// For example, type 7 is inflated from layout_main_item here and wrapped in a placeholder
		// holder.
		default:
			return new PlaceholderCardHolder(ctx, itemView);
		}

		return new PlaceholderCardHolder(ctx, itemView);
	}

	public int getLayoutResId(int viewType) {
		switch (viewType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
            case 33:
            case 34:
            case 36:
            case 37:
            // Types 42 and 43 get the common layout, but createViewHolder has no case for them, so
            // they end up as placeholder holders on that layout.
            case 42:
            case 43:
			case 8:
			case 9:
            case 10:
            case 11:
            case 12:
				return R.layout.home_bottom_common_item;
			default:
				return R.layout.layout_main_item;
		}
	}
}

/*
 * Binds an AppNotifyItem. It loads the item's icon when a source is given, and shows the title and
 * formatted size only when VisibilityUtils reports that details are visible for this context;
 * otherwise both text views are hidden.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;

public class NotifyItemHolder extends BaseViewHolder2 {
    private ImageView iconView;
    private TextView sizeView;
    private TextView nameView;

    private AppNotifyItem notifyItem;
    private Context context;

    public NotifyItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        nameView = (TextView) itemView.findViewById(R.id.name);
        sizeView = (TextView) itemView.findViewById(R.id.size);
        iconView = (ImageView) itemView.findViewById(com.nox.R.id.icon);
    }

    @Override
    public void bind(ListItem listItem) {
        super.bind(listItem);
        if (listItem == null) {
            return;
        }

        if (!(listItem instanceof AppNotifyItem)) {
            return;
        }

        notifyItem = (AppNotifyItem) listItem;

        // With an empty iconSource no load is made, and the ImageView keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(notifyItem.iconSource)) {
            ImageLoader.loadImage(context, iconView, notifyItem.iconSource);
        }

        // Both branches set visibility on every bind, so a recycled row always matches the current
        // setting.
        if (VisibilityUtils.isDetailVisible(context)) {
            nameView.setVisibility(View.VISIBLE);
            sizeView.setVisibility(View.VISIBLE);

            nameView.setText(notifyItem.title);
            sizeView.setText(SizeFormatter.formatSize(notifyItem.size));
        } else {
            nameView.setVisibility(View.GONE);
            sizeView.setVisibility(View.GONE);
        }
    }
}

/*
 * Binds a FileListItem to a row that shows its name, its formatted size and an icon taken from its
 * iconSource. A null row, or a row of another type, is left untouched.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

public class FileItemHolder extends BaseViewHolder2 {
    private ImageView iconView;
    private TextView sizeView;
    private TextView nameView;

    private FileListItem item;
    private Context context;

    public FileItemHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        nameView = (TextView) itemView.findViewById(R.id.name);
        sizeView = (TextView) itemView.findViewById(R.id.size);
        iconView = (ImageView) itemView.findViewById(com.nox.R.id.icon);
    }

    @Override
    public void bind(ListItem listItem) {
        // super.bind runs before the type checks, so the base holder sees every item, including
        // null and items of other types.
        super.bind(listItem);
        if (listItem == null) {
            return;
        }

        if (!(listItem instanceof FileListItem)) {
            return;
        }

        item = (FileListItem) listItem;

        nameView.setText(item.displayName);
        sizeView.setText(SizeFormatter.formatSize(item.size));

        // The icon is loaded only for a non-empty source; otherwise the recycled view's image is
        // cleared.
        if (!TextUtils.isEmpty(item.iconSource))
        {
            ImageLoader.loadImage(context, iconView, item.iconSource);
        }
        else
        {
            iconView.setImageDrawable(null);
        }

    }
}

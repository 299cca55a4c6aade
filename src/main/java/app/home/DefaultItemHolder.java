/*
 * Binds a FileListItem to a generic row that shows its display name, its formatted size and an
 * icon loaded from its path with an icon hint. A "+N" badge counts the further entries. A null
 * row, or a row that is not a FileListItem, leaves the views unchanged.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.io.File;

public class DefaultItemHolder extends BaseViewHolder2 {
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView moreView;

    private FileListItem item;
    private Context context;

    public DefaultItemHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        nameView = (TextView) itemView.findViewById(R.id.name);
        iconView = (ImageView) itemView.findViewById(com.nox.R.id.icon);
        sizeView = (TextView) itemView.findViewById(R.id.size);
        moreView = (TextView) itemView.findViewById(R.id.more);
    }

    @Override
    public void bind(ListItem listItem) {
        super.bind(listItem);
        if (listItem == null) {
            return;
        }

        if (!(listItem instanceof FileListItem)) {
            return;
        }

        item = (FileListItem) listItem;

        // The badge shows only for a positive moreCount; for example, 4 shows "+4". Zero or a
        // negative count hides it, so a recycled row does not keep an old count.
        if (item.moreCount > 0) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText("+" + item.moreCount);
        } else {
            moreView.setVisibility(View.GONE);
        }

        nameView.setText(item.displayName);
        sizeView.setText(SizeFormatter.formatSize(item.size));
        File file = PathUtils.toFile(item.filePath);
        int category = FileTypeUtils.getFileType(file);
        // The icon comes from filePath, and iconHint is passed to the loader alongside it.
        ImageLoader.loadImage(context, iconView, item.filePath, item.iconHint, null);
    }
}

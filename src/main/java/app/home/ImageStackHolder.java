/*
 * Binds an ImageStackItem: up to two file previews, a title and a formatted total size. bind hides
 * both parts, then shows part1 when there is at least one item and part2 when there are two or
 * more, so a recycled row never keeps a stale preview. The first item's file is loaded twice, into
 * icon1 and into image1, and image1 gets a darkening colour filter.
 */
package app.home;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.List;

public class ImageStackHolder extends BaseViewHolder2 {

    private ImageView icon1;
    private ImageView image1;
    private ImageView icon2;
    private ImageView image2;
    private View part1;
    private View part2;
    private TextView name;
    private TextView size;
    private Context context;

    private ImageStackItem stackItem;

    public ImageStackHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        icon1 = (ImageView) itemView.findViewById(R.id.icon_1);
        icon2 = (ImageView) itemView.findViewById(R.id.icon_2);
        part1 = itemView.findViewById(R.id.part1);
        part2 = itemView.findViewById(R.id.part2);
        image1 = (ImageView) itemView.findViewById(org.adoto.xrg.R.id.image);
        image2 = (ImageView) itemView.findViewById(R.id.imagetwo);

        name = (TextView) itemView.findViewById(R.id.name);
        size = (TextView) itemView.findViewById(R.id.size);
    }

    @Override
    public void bind(ListItem listItem) {
        super.bind(listItem);
        if (listItem == null) {
            return;
        }

        if (!(listItem instanceof ImageStackItem)) {
            return;
        }

        part1.setVisibility(View.GONE);
        part2.setVisibility(View.GONE);

        stackItem = (ImageStackItem) listItem;

        // stackItem.items must not be null, because its size is read at once. That size decides
        // which parts and icons show; for example, three items show both parts with the first two
        // files.
        List<FileListItem> list = stackItem.items;
        icon2.setVisibility(list.size()<2 ? View.GONE : View.VISIBLE);

        if (list.size() > 0){
            part1.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, icon1, list.get(0).filePath, null);
            // Each loaded preview slot gets the same rounded background drawable.
            icon1.setBackground(context.getResources().getDrawable(com.dranetix.av.R.drawable.shape_bg_f8f8f9_corner_4));

            ImageLoader.loadImage(context, image1, list.get(0).filePath, null);
            image1.setBackground(context.getResources().getDrawable(com.dranetix.av.R.drawable.shape_bg_f8f8f9_corner_4));
            // darken the RGB channels by 80
            ColorMatrix cm = new ColorMatrix();
            // In a 4x5 ColorMatrix the fifth column is an offset added to each channel. With an
            // identity diagonal, -80 on red, green and blue lowers each by 80 out of 255 and
            // leaves alpha alone. For example, a pixel of (200, 100, 50) becomes (120, 20, 0),
            // clamped at zero.
            cm.set(new float[]{1, 0, 0, 0, -80,
                    0, 1, 0, 0, -80,
                    0, 0, 1, 0, -80,
                    0, 0, 0, 1, 0});
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

            image1.setColorFilter(f);
        }
        if (list.size()>1){
            part2.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, icon2, list.get(1).filePath, null);
            icon2.setBackground(context.getResources().getDrawable(com.dranetix.av.R.drawable.shape_bg_f8f8f9_corner_4));
        }


        // The title and size come from the stack item itself, not from its children.
        name.setText(stackItem.title);
        size.setText(SizeFormatter.formatSize(stackItem.size));
    }
}

/*
 * Binds a FileListItem cleaning row: a fixed drawable for certain item types, otherwise a preview
 * of the first child file, plus a title and a formatted size. bind first hides both preview parts,
 * and then the item type decides which icon and play marker are shown. titleResId maps the same
 * type codes to string resources. hasPlayableFile tests whether a child path is a video, so that a
 * play overlay can be drawn on the preview.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class CleanItemHolder extends BaseViewHolder2 {


    private ImageView icon1;
    private ImageView icon2;
    private ImageView playIcon1;
    private ImageView playIcon2;
    private View part1;
    private View part2;
    private TextView name;
    private TextView size;
    private Context context;

    private FileListItem item;

    /**
     * When true, bind writes Log.d lines for each branch and for each child it reads.
     */
    private boolean debug = false;

    public CleanItemHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        icon1 = (ImageView) itemView.findViewById(R.id.icon_1);
        icon2 = (ImageView) itemView.findViewById(R.id.icon_2);
        playIcon1 = (ImageView) itemView.findViewById(R.id.play_1);
        playIcon2 = (ImageView) itemView.findViewById(R.id.play_2);
        part1 = itemView.findViewById(R.id.part1);
        part2 = itemView.findViewById(R.id.part2);

        name = (TextView) itemView.findViewById(R.id.name);
        size = (TextView) itemView.findViewById(R.id.size);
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

        // Both parts are hidden first because holders are recycled. Each branch below turns on
        // only what it uses, and no path makes part2 visible again.
        part1.setVisibility(View.GONE);
        part2.setVisibility(View.GONE);

        item = (FileListItem) listItem;
        // Types 1, 136, 2 and 137 each show one fixed drawable in icon1 with both play markers
        // hidden; 2 and 137 share the same drawable. The background of icon1 is cleared so only
        // the loaded drawable shows.
        if (item.type==1){
            if (debug)
                Log.d("MainAppCleanItemViewHolder", ": ");
            playIcon1.setVisibility(View.GONE);
            part1.setVisibility(View.VISIBLE);
            playIcon2.setVisibility(View.GONE);
            icon1.setBackground(null);
            ImageLoader.glide(context).load(R.drawable.icon_app_clean_junk_new).into(icon1);
        }else  if (item.type==136){
            if (debug)
                Log.d("MainAppCleanItemViewHolder", ": ");
            playIcon1.setVisibility(View.GONE);
            part1.setVisibility(View.VISIBLE);
            playIcon2.setVisibility(View.GONE);
            icon1.setBackground(null);
            ImageLoader.glide(context).load(R.drawable.wx_cache_icon).into(icon1);
        }else if(item.type==2) {
            if (debug)
                Log.d("MainAppCleanItemViewHolder", ": ");
            playIcon1.setVisibility(View.GONE);
            part1.setVisibility(View.VISIBLE);
            playIcon2.setVisibility(View.GONE);
            icon1.setBackground(null);
            ImageLoader.glide(context).load(R.drawable.wx_temp_file_icon).into(icon1);
        }  else if (item.type==137){
            if (debug)
                Log.d("MainAppCleanItemViewHolder", ": ");
            playIcon1.setVisibility(View.GONE);
            part1.setVisibility(View.VISIBLE);
            playIcon2.setVisibility(View.GONE);
            icon1.setBackground(null);
            ImageLoader.glide(context).load(R.drawable.wx_temp_file_icon).into(icon1);
        } else {
            List<FileListItem> list = item.children;
            // With no children nothing is drawn here, but name and size are still set below.
            if (list == null) list = Collections.emptyList();
            // icon2 visibility follows the child count: three children show it, while zero or one
            // child hides it.
            icon2.setVisibility(list.size() < 2 ? View.GONE : View.VISIBLE);
            int index = 0;
            // The loop breaks once index passes 1, and only index 0 draws anything. It shows
            // part1, loads the first child's file into icon1 and shows playIcon1 only when that
            // file is a video.
            for (FileListItem listItem1 : list) {
                if (index > 1) {
                    break;
                }
                if (debug)
                    Log.d("MainAppCleanItemViewHolder", ":listItemForRubbish " + listItem1.type);

                if (index == 0) {
                    part1.setVisibility(View.VISIBLE);
                    int playVisible1 = hasPlayableFile(listItem1.filePath) ? View.VISIBLE : View.GONE;
                    if (playVisible1 == View.VISIBLE) {
                        // The play drawable is loaded only when the marker will be visible;
                        // otherwise playIcon1 is simply hidden.
                        ImageLoader.glide(context).load(R.drawable.ic_main_video_play).into(playIcon1);
                    }
                    playIcon1.setVisibility(playVisible1);
                    ImageLoader.loadImage(context, icon1, listItem1.filePath, null);
                }

                index++;
            }
        }


        // The title follows the item type through titleResId, so a type that is not listed gets
        // the generic file title.
        name.setText(titleResId(item.type));
        size.setText(SizeFormatter.formatSize(item.size));
        item = (FileListItem) listItem;
        size.setText(SizeFormatter.formatSize(item.size));

    }

    /**
     * Maps an item type to a title string resource, and several types share one title. 131, 133,
     * 135 and 150 give the image title, 128 and 134 audio, and 129 and 151 video. Any other type
     * returns string_app_clean_title_file; for example, type 133 returns
     * string_app_clean_title_image.
     */
    private int titleResId(int type) {
        switch (type) {
            case 136: {
                return R.string.wx_xiao_cache;
            }
            case 1: {
                return R.string.item_main_cache_junk;
            }
            case 131:
            case 133:
            case 135:
            case 150: {
                return R.string.string_app_clean_title_image;
            }
            case 129: {
                return com.dranetix.av.R.string.string_app_clean_title_video;
            }
            case 128:
            case 134: {
                return R.string.string_app_clean_title_audio;
            }
            case 132: {
                return R.string.string_app_clean_title_voice_note;
            }
            case 2: {
                return com.dranetix.av.R.string.temp_files;
            }

            case 137:
                return R.string.string_wx_app_brand_icon;
            case 151: {
                return com.dranetix.av.R.string.string_app_clean_title_video;
            }

        }

        return R.string.string_app_clean_title_file;
    }

    /**
     * Returns false for a null or empty path without touching the file system. Otherwise the path
     * is turned into a File, and its detected file type is tested for video.
     */
    public boolean hasPlayableFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;


        File file = PathUtils.toFile(filePath);
        return FileTypeUtils.isVideo(FileTypeUtils.getFileType(file));
    }

}

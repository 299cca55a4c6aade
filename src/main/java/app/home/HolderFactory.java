/*
 * Creates RecyclerView holders for the home list from a view type. getLayoutId picks the layout
 * and createViewHolder picks the holder class, so the two switches must agree, because each holder
 * looks up view ids in the inflated layout. Any view type that is not listed gets the default
 * layout and a DefaultItemHolder.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

public class HolderFactory implements HolderFactoryContract {
    private boolean debug = false;

    public HolderFactory() {
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // The layout is inflated with attachToRoot false so that RecyclerView attaches it itself,
        // while parent still supplies the layout params.
        int resId = getLayoutId(viewType);
        View itemView = LayoutInflater.from(context).inflate(resId, parent, false);

        RecyclerView.ViewHolder holder = null;
        // Types 1 and 16 share VideoItemHolder but use different layouts. Types 0, 2, 3 and 5
        // share DefaultItemHolder: 5 uses the image layout, 2 and 3 the audio layout, and 0 the
        // default layout.
        switch (viewType) {
            case 9: {
                holder = new ImageStackHolder(context, itemView);
                break;
            }
            case 1:
            case 16:
            {
                holder = new VideoItemHolder(context, itemView);
                break;
            }
            case 200: {
                holder = new ApkItemHolder(context, itemView);
                break;
            }
            case 4: {
                holder = new CleanItemHolder(context, itemView);
                break;
            }
            case 100: {
                holder = new NotifyItemHolder(context, itemView);
                break;
            }
            case 0:
            case 2:
            case 3:
            case 5: {
                holder = new DefaultItemHolder(context, itemView);
                break;
            }
            case 8:
            {
                holder = new FileItemHolder(context, itemView);
                break;
            }
        }

        // This fallback means the result is never null; for example, view type 7 gets
        // item_main_default_item with a DefaultItemHolder.
        if (holder == null) {
            return new DefaultItemHolder(context, itemView);
        }

        return holder;
    }


    /**
     * Public so that a caller can resolve the layout for a view type without creating a holder.
     * resId starts at the default layout, and only the listed types overwrite it.
     */
    public int getLayoutId(int viewType) {
        int resId = R.layout.item_main_default_item;
        switch (viewType) {
            case 5: {
                resId = R.layout.item_main_image_item;
                break;
            }
            case 1: {
                resId = R.layout.item_main_video_item;
                break;
            }
            case 9: {
                resId = R.layout.item_main_file_folder_item;
                break;
            }
            case 16: {
                resId = R.layout.item_main_video_5_item;
                break;
            }
            case 100: {
                resId = R.layout.item_main_app_uninstall_item;
                break;
            }
            case 4: {
                resId = R.layout.item_main_folder_item;
                break;
            }
            case 8: {
                resId = R.layout.item_main_system_cache_item;
                break;
            }
            case 200: {
                resId = R.layout.item_main_app_notify_item;
                break;
            }
            case 2:
            case 3: {
                resId = R.layout.item_main_audio_item;
                break;
            }
        }

        return resId;
    }
}

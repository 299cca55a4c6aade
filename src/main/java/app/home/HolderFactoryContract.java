package app.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds the holder for one view type of a CardAdapter.
 */
public interface HolderFactoryContract {
    RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType);
}

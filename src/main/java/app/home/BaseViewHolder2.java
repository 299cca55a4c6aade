package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a list row or card; adapters call bindItem, whose default hands on to bind.
 */
public abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public void bindItem(ListItem item) {
        bind(item);
    }

    public void bind(ListItem item) {
    }
}

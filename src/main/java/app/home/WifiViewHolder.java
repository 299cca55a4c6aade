/*
 * An abstract RecyclerView holder that the Wi-Fi list rows extend, each supplying bind(Object)
 * from BindableHolder.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baselib.ui.views.recyclerview.stickyrecyclerview.BindableHolder;

public abstract class WifiViewHolder extends RecyclerView.ViewHolder implements BindableHolder {

    public WifiViewHolder(View itemView) {
        super(itemView);
    }
}

/*
 * Caches each row's child views by id, so a view that is found is searched for in the row's view
 * tree only once. The setText helpers cast the cached view to TextView and return the holder so
 * calls can be chained.
 */
package app.home;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of BaseRecyclerAdapter rows; keeps the views it has looked up.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return findView(id);
    }

    public View findView(int id) {
        // A null entry means the id was not looked up yet or was not found, so an id missing from
        // the row is searched for again on every call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public BaseViewHolder setText(int id, int strRes) {
        ((TextView) findView(id)).setText(strRes);
        return this;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
        return this;
    }
}

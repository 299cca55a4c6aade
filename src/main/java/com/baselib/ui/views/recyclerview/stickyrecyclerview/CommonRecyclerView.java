/*
 * Wraps a RecyclerView that has a linear layout manager and an internal adapter, and takes its
 * rows from a Callback that must be set before loading. Each reload gives the callback an empty
 * list to fill, then swaps that list into the adapter and refreshes all rows. Holders come from
 * the callback and are bound through BindableHolder or BaseViewHolder2.
 */
package com.baselib.ui.views.recyclerview.stickyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.home.BaseViewHolder2;
import app.home.ListItem;

/**
 * Vertical list whose rows come from a Callback: loadData fills a fresh list on each load, each
 * item's getType() is its view type, createViewHolder makes the holders, which bind the items.
 */
public class CommonRecyclerView extends RecyclerView {

    public interface Callback {
        RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType);

        void loadData(List<ListItem> list);
    }

    private Callback callback;
    private final ItemAdapter adapter = new ItemAdapter();

    public CommonRecyclerView(Context context) {
        this(context, null);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stable manager keeps an IndexOutOfBoundsException during layout from escaping
        // onLayoutChildren.
        setLayoutManager(new StableLinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void startLoadData() {
        reloadData();
    }

    public void reloadData() {
        if (callback == null) {
            // With no callback, nothing is loaded and the rows already shown stay.
            return;
        }
        List<ListItem> list = new ArrayList<>();
        callback.loadData(list);
        // The list is replaced as a whole and notifyDataSetChanged rebinds every row. No diff is
        // done.
        adapter.setItems(list);
    }

    public List<ListItem> getItems() {
        // Returns the adapter's current list object itself.
        return adapter.items;
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ListItem> items = new ArrayList<>();

        void setItems(List<ListItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return callback.createViewHolder(parent.getContext(), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ListItem item = items.get(position);
            if (holder instanceof BindableHolder) {
                ((BindableHolder) holder).bind(item);
            } else if (holder instanceof BaseViewHolder2) {
                ((BaseViewHolder2) holder).bindItem(item);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

/*
 * Grid layout manager whose onLayoutChildren catches an IndexOutOfBoundsException from the normal
 * layout, logs it as a warning and drops that layout pass, so the exception does not propagate.
 */
package com.baselib.ui.views.recyclerview.stickyrecyclerview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager with the same guard as StableLinearLayoutManager.
 */
public class StableGridLayoutManager extends GridLayoutManager {

    public StableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("StableLayoutManager", "layout", e);
        }
    }
}

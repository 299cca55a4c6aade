package com.baselib.ui.views.recyclerview.stickyrecyclerview;

import android.view.View;

/**
 * Holder of a header row that sticks to the top of the list.
 */
public abstract class StickyViewHolder extends BaseViewHolder {

    public StickyViewHolder(View itemView) {
        super(itemView);
    }
}

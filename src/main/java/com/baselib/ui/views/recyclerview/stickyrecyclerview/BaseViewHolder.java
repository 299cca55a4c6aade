package com.baselib.ui.views.recyclerview.stickyrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a result card: bind hands the data to bindData.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements BindableHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(Object data);

    @Override
    public void bind(Object data) {
        bindData(data);
    }
}

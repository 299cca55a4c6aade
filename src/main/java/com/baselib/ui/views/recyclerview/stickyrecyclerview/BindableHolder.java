package com.baselib.ui.views.recyclerview.stickyrecyclerview;

/**
 * A holder that binds one data object.
 */
public interface BindableHolder {
    void bind(Object data);
}

/*
 * A FrameLayout subclass that adds no behavior of its own and gives native ad layouts a distinct
 * root view type; each constructor forwards straight to FrameLayout.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 广告根布局
 */

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdContainer(Context context,
                             AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API level 21.
     */
    public NativeAdContainer(Context context,
                             AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

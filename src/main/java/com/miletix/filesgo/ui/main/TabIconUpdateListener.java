/*
 * Resizes a tab icon as a square on every animation frame, so the icon grows or shrinks with the
 * animated value.
 */
package com.miletix.filesgo.ui.main;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales a tab icon's width (and height alike) by the animated factor, from its base width.
 */
public class TabIconUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View icon;
    private final int baseWidth;

    public TabIconUpdateListener(View icon, int baseWidth) {
        this.icon = icon;
        this.baseWidth = baseWidth;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // With no layout params yet, or a zero base width, there is nothing to scale, so the frame
        // is skipped.
        if (params == null || baseWidth <= 0) {
            return;
        }
        // The animated value must be a Float, so the animator has to be a float animator; a base
        // width of 60 at 1.2 gives 72 for both sides.
        int size = (int) (baseWidth * (float) animation.getAnimatedValue());
        params.width = size;
        params.height = size;
        icon.setLayoutParams(params);
    }
}

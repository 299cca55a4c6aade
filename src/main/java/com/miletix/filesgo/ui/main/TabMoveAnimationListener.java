/*
 * Clears and hides the moving tab highlight when its animation ends; the start and repeat events
 * are ignored.
 */
package com.miletix.filesgo.ui.main;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a tab's moving highlight once its animation ends.
 */
public class TabMoveAnimationListener implements Animation.AnimationListener {
    private final View moveView;

    public TabMoveAnimationListener(View moveView) {
        this.moveView = moveView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The finished animation is detached first, so the view no longer draws its last animated
        // frame before it is hidden.
        moveView.clearAnimation();
        moveView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

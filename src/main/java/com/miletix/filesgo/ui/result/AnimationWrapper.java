/*
 * Holds one Animation supplied at construction and hands the same reference back from
 * getAnimation.
 */
package com.miletix.filesgo.ui.result;

import android.view.animation.Animation;

/**
 * 动画包装类
 */

public class AnimationWrapper {
    private Animation animation;

    public AnimationWrapper(Animation animation) {
        this.animation = animation;
    }

    public Animation getAnimation() {
        return animation;
    }
}

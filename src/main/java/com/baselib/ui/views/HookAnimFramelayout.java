/*
 * Frame that pops its content in from zero scale and full transparency. canAnim starts false, so
 * startAnim does nothing until setIsCanAnim(true) is called.
 */
package com.baselib.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame holding a tick; startAnim pops it in (scale and fade) when animation is allowed.
 */
public class HookAnimFramelayout extends FrameLayout {

    private boolean canAnim;

    public HookAnimFramelayout(Context context) {
        this(context, null);
    }

    public HookAnimFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanAnim(boolean canAnim) {
        this.canAnim = canAnim;
    }

    public void startAnim(int durationMs, int delay) {
        // While animation is disabled, the frame keeps its current scale and alpha.
        if (!canAnim) {
            return;
        }
        // Cancelling first stops an earlier pop from fighting the new one, and the reset to zero
        // makes each call start from hidden.
        animate().cancel();
        setScaleX(0f);
        setScaleY(0f);
        setAlpha(0f);
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(durationMs).setStartDelay(delay).start();
    }
}

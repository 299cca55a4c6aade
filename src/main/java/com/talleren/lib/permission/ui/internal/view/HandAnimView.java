/*
 * Wraps a Lottie view that plays one hand clip at a time and reports, through a delayed message,
 * when each clip has gone far enough for the next step. Each play method sets animType before
 * starting its clip; the start listener turns that type into a message on AnimHandler, which
 * clears the type and passes the message's what to the weakly held AnimCallback.
 */
package com.talleren.lib.permission.ui.internal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.talleren.lib.permission.ui.R;

import java.lang.ref.WeakReference;

public class HandAnimView extends FrameLayout {
    private int animType;
    /**
     * Weak, so this view does not keep its callback alive; it starts empty, and reports are
     * dropped while no callback is set.
     */
    private WeakReference<AnimCallback> callback = new WeakReference<>(null);
    private AnimHandler handler;
    private LottieAnimationView lottieView;
    private Animator.AnimatorListener startListener;

    public HandAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        handler = new AnimHandler(this);
        inflate(context, R.layout.permission_ui_hand_anim, this);
        lottieView = findViewById(R.id.lav_anim);
        startListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                switch (animType) {
                    case 0:
                        // Click and scroll clips report at 60% of their duration, so the next step
                        // overlaps their tail; e.g. a 1500 ms clip reports after 900 ms.
                        handler.sendEmptyMessageDelayed(0, (long) (animation.getDuration() * 0.6));
                        break;
                    case 1:
                        handler.sendEmptyMessageDelayed(1, (long) (animation.getDuration() * 0.6));
                        break;
                    case 2:
                        // The button clip reports only at its full duration.
                        handler.sendEmptyMessageDelayed(2, animation.getDuration());
                        break;
                    default:
                        break;
                }
            }
        };
        lottieView.addAnimatorListener(startListener);
    }

    public void playClick() {
        // Set before playAnimation so the start listener reads the type of this clip.
        animType = 0;
        lottieView.setAnimation("anim_guide/anim_click.json");
        lottieView.playAnimation();
    }

    public void playScroll() {
        animType = 1;
        lottieView.setAnimation("anim_guide/anim_scroll.json");
        lottieView.playAnimation();
    }

    public void playBlueButton() {
        animType = 2;
        lottieView.setAnimation("anim_guide/anim_click_blue_button.json");
        lottieView.playAnimation();
    }

    public void playGreenButton() {
        animType = 2;
        lottieView.setAnimation("anim_guide/anim_click_green_button.json");
        lottieView.playAnimation();
    }

    public void stopAnimation() {
        // Also drops a pending report, so a cancelled clip does not trigger the next step.
        lottieView.cancelAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the listener registered once, and re-adding restores it after
        // onDetachedFromWindow removed all listeners.
        lottieView.removeAnimatorListener(startListener);
        lottieView.addAnimatorListener(startListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        lottieView.removeAllAnimatorListeners();
        lottieView.removeAllUpdateListeners();
        lottieView.removeAllLottieOnCompositionLoadedListener();
    }

    public void setAnimCallBack(AnimCallback animCallback) {
        callback = new WeakReference<>(animCallback);
    }

    public interface AnimCallback {
        void onAnimFinished(int anim_type);
    }

    /**
     * Holds the view weakly, so a report that arrives after the view is gone is dropped.
     */
    static class AnimHandler extends Handler {
        private WeakReference<HandAnimView> viewRef;

        public AnimHandler(HandAnimView handAnimView) {
            super();
            this.viewRef = new WeakReference<>(handAnimView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null) {
                HandAnimView handAnimView = viewRef.get();
                if (handAnimView != null) {
                    // Reset to -1 so a later clip start with no play method behind it posts no
                    // report.
                    handAnimView.animType = -1;
                    AnimCallback animCallback = handAnimView.callback.get();
                    if (animCallback != null) {
                        animCallback.onAnimFinished(msg.what);
                    }
                }
            }
        }
    }
}

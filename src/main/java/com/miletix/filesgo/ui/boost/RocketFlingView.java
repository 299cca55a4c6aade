/*
 * Draws a green triangle in the middle of the view. On startAnimation it shifts the whole view by
 * the given offset and slides the triangle upward over DURATION ms until it clears the top edge. A
 * run that completes calls the OnCleanFinishListener once; a run cancelled by a new start or by
 * detaching calls nothing.
 */
package com.miletix.filesgo.ui.boost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rocket (a filled triangle) that flies up out of the view; when it is gone the clean callback
 * is called.
 */
public class RocketFlingView extends View {

    public interface OnCleanFinishListener {
        void onCleanFinish();
    }

    /**
     * Flight time in milliseconds.
     */
    static final long DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCleanFinishListener cleanCallback;
    private ValueAnimator animator;
    /**
     * Fraction of the flight from 0 to 1, read by onDraw. At 0 the triangle sits at the centre.
     */
    private float progress;

    public RocketFlingView(Context context) {
        this(context, null);
    }

    public RocketFlingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF00C56C);
    }

    public void setCleanCallback(OnCleanFinishListener callback) {
        this.cleanCallback = callback;
    }

    /**
     * Flies the rocket from the given offset (px from the centre) out of the top.
     */
    public void startAnimation(final int offsetX, final int offsetY) {
        // Cancelling the previous run first sets that run's cancelled flag, so only the newest run
        // can report a finish.
        if (animator != null) {
            animator.cancel();
        }
        // The offset moves the whole view through translation, not just the drawn shape, and it
        // stays applied after the flight ends.
        setTranslationX(offsetX);
        setTranslationY(offsetY);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // One flag per run, needed because cancel() also calls onAnimationEnd, which would
            // otherwise report a finish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && cleanCallback != null) {
                    cleanCallback.onCleanFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling when the view leaves the window stops redraws and keeps the finish callback
        // from firing after removal.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Each side of the triangle's height is a quarter of the smaller side: it spans from cy -
        // size to cy + size, with a base size wide.
        float size = Math.min(w, h) / 4f;
        float cx = w / 2f;
        // Example: a 400 × 400 view gives size 100. At progress 0, cy is 200 and the base is at
        // 300. At progress 1, cy is 200 - (200 + 100) = -100 and the base is at 0, so the triangle
        // has just left the top.
        float cy = h / 2f - progress * (h / 2f + size);
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(cx, cy - size);
        path.lineTo(cx - size / 2f, cy + size);
        path.lineTo(cx + size / 2f, cy + size);
        path.close();
        canvas.drawPath(path, paint);
    }
}

/*
 * Draws a thick open circle, a 270-degree arc, and spins the whole view with an endless property
 * animation. startRotation and stopRotation share the one animator field, and detaching from the
 * window stops it. The gap in the arc is what makes the turning visible.
 */
package com.baselib.ui.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Scanning circle: an arc that turns while startRotation runs.
 */
public class RotationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ObjectAnimator animator;

    public RotationView(Context context) {
        this(context, null);
    }

    public RotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xCCFFFFFF);
    }

    public void startRotation() {
        // A second call while the turn is running returns here, so the arc keeps its angle instead
        // of jumping back to 0.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
        animator.setDuration(1200);
        animator.setInterpolator(new LinearInterpolator());
        // INFINITE repeats with the linear interpolator give one steady turn every 1200 ms until
        // cancel.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopRotation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Cancel leaves the view at its last angle, so the rotation is reset to upright here.
        setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator, so it no longer holds this view once the view leaves the
        // window.
        stopRotation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset keeps the stroke inside the bounds. For example, a 96 px square with an 8 px
        // stroke gives the rect 8..88.
        float inset = paint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(rect, 0, 270, false, paint);
    }
}

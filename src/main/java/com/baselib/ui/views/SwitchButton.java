/*
 * A toggle with no drawables: progress runs from 0 (off) to 1 (on) and drives both the track color
 * and the thumb position in onDraw. setChecked animates progress with a ValueAnimator only when
 * the state really changes and the view is attached and laid out. In all other cases it jumps
 * straight to 0 or 1. setCheckedImmediately cancels any slide in progress before it jumps.
 */
package com.baselib.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn as a rounded track with a round thumb; setChecked slides the thumb,
 * setCheckedImmediately moves it at once.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = 0xFF1E88E5;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Matches the thumb to the initial checked state, so the first draw shows no slide.
        progress = isChecked() ? 1f : 0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 44 by 24 dp plus padding, and resolveSize still honors the parent's
        // exact or at-most limits.
        int w = resolveSize((int) (44 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (24 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked, which changes isChecked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && isAttachedToWindow() && isLaidOut()) {
            animateTo(checked ? 1f : 0f);
        } else {
            setProgress(checked ? 1f : 0f);
        }
    }

    public void setCheckedImmediately(boolean checked) {
        if (animator != null) {
            // Cancelling first stops a running slide from writing its later values over this jump.
            animator.cancel();
        }
        super.setChecked(checked);
        setProgress(checked ? 1f : 0f);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current progress, so a reversal part way through continues from where
        // the thumb is.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        rect.set(left, top, right, bottom);
        // The track switches color halfway through the slide, not at its end.
        paint.setColor(progress >= 0.5f ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        float radius = height / 2 - height / 10;
        // At 88x48 px with no padding the thumb center runs from 24 to 64 as progress goes 0 to 1,
        // and its radius is 24 - 4.8 = 19.2.
        float cx = left + height / 2 + (right - left - height) * progress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + height / 2, radius, paint);
    }
}

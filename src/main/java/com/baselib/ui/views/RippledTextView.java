/*
 * Draws a fading circle over the text that grows from the centre for 700 ms, then waits delayTime
 * before the next one. onDraw works out the phase from the uptime since startRipple and schedules
 * its own next frame, so no animator is needed and detaching the view stops the ripple.
 */
package com.baselib.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button text with a repeating ripple that grows from its centre to draw the eye; startRipple
 * begins it, setDelayTime sets the pause between two ripples.
 */
public class RippledTextView extends TextView {

    private static final long RIPPLE_DURATION = 700L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long delayTime = 1000L;
    private long startTime = -1L;

    public RippledTextView(Context context) {
        this(context, null);
    }

    public RippledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the white colour matters here, because onDraw overwrites the alpha on every frame,
        // starting from 0x66.
        paint.setColor(0x33FFFFFF);
    }

    public void startRipple() {
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void setDelayTime(long delayTime) {
        // Negative delays become 0, which gives back-to-back ripples on a 700 ms cycle.
        this.delayTime = Math.max(0L, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting startTime stops the drawing and rescheduling; startRipple must be called again
        // after the view is reattached.
        startTime = -1L;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0) {
            return;
        }
        long cycle = RIPPLE_DURATION + delayTime;
        // With the default delay the cycle is 1700 ms. At 350 ms the fraction is 0.5, the radius
        // is a quarter of the larger side and the alpha is 51. At 1200 ms no circle is drawn, and
        // a redraw is posted 500 ms later, when the next ripple begins.
        long t = (SystemClock.uptimeMillis() - startTime) % cycle;
        if (t < RIPPLE_DURATION) {
            float fraction = t / (float) RIPPLE_DURATION;
            float radius = Math.max(getWidth(), getHeight()) / 2f * fraction;
            paint.setAlpha((int) (0x66 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
            postInvalidateOnAnimation();
        } else {
            postInvalidateDelayed(cycle - t);
        }
    }
}

/*
 * Shows a byte count that SizeFormatter splits into a large number and a small unit label, side by
 * side. Each public mutator only posts a runnable to a main-looper handler, so the counters and
 * flags are read and written on the main thread alone, in posting order. While counting, addSize
 * grows the shown value. finishIncrease then glides in ten steps from the shown value to the
 * accumulated final size, and the last step sets the exact final value and tells the listener.
 */
package com.selritec.scanner.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.SizeFormatter;

/**
 * Byte counter of the scan screens: a number and its unit. addSize counts up while scanning;
 * setResize adds to the confirmed final size. After finishIncrease or completeScan the number runs
 * to the final size and only then is the listener told, once. Every method may be called from any
 * thread.
 */
public class IncreaseLinearlayout extends LinearLayout {

    public interface SizeChangeListener {
        void onSizeChange(long size);
    }

    private static final int STEPS = 10;
    private static final long STEP_MS = 50L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView sizeText;
    private final TextView unitText;
    private SizeChangeListener listener;
    private long shownSize;
    private long finalSize;
    /**
     * finishing stops later addSize growth and repeated finishes; notified limits the listener to
     * one call. Neither flag is ever reset.
     */
    private boolean finishing;
    private boolean notified;

    public IncreaseLinearlayout(Context context) {
        this(context, null);
    }

    public IncreaseLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        sizeText = new TextView(context);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        unitText = new TextView(context);
        unitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(sizeText);
        addView(unitText);
        show(0);
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    public void setTitleColor(int color) {
        sizeText.setTextColor(color);
    }

    public void setUnitColor(int color) {
        unitText.setTextColor(color);
    }

    public void addSize(final long size) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Amounts of zero or less are dropped, and so is anything posted after the finish
                // began.
                if (!finishing && size > 0) {
                    shownSize += size;
                    show(shownSize);
                }
            }
        });
    }

    public void setResize(final long size) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Not blocked by finishing: a value posted during the glide moves the remaining
                // steps and the end value, since each step reads finalSize again.
                finalSize += size;
            }
        });
    }

    public void finishIncrease() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finishing) {
                    return;
                }
                finishing = true;
                step(shownSize, STEPS);
            }
        });
    }

    public void completeScan() {
        finishIncrease();
    }

    private void step(final long from, final int left) {
        if (left <= 0) {
            shownSize = finalSize;
            show(shownSize);
            if (!notified && listener != null) {
                notified = true;
                listener.onSizeChange(finalSize);
            }
            return;
        }
        // Linear interpolation from 'from' to finalSize: with from 1000, finalSize 500 and STEPS
        // 10, left 10 shows 950, left 5 shows 700 and left 1 shows 500; left 0 then repeats the
        // exact value and notifies, about 500 ms after the start.
        shownSize = finalSize + (from - finalSize) * (left - 1) / STEPS;
        show(shownSize);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                step(from, left - 1);
            }
        }, STEP_MS);
    }

    private void show(long size) {
        String[] parts = SizeFormatter.splitSize(size);
        sizeText.setText(parts[0]);
        unitText.setText(parts.length > 1 ? parts[1] : "");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the queued runnables on detach also drops an unfinished glide, so the listener
        // is then never told.
        handler.removeCallbacksAndMessages(null);
    }
}

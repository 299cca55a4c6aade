/*
 * Draws count filled circles in a row centred across the view, with the dot at current fully
 * opaque and the others at alpha 100. setCount and setCurrentIndex store their value and
 * invalidate, so onDraw repaints with it.
 */
package com.miletix.filesgo.ui.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots; the current one is drawn opaque.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentIndex(int index) {
        current = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float radius = getHeight() / 2f;
        float step = radius * 3;
        // Centres the row from the dot size and the view width. Example: height 20 gives radius 10
        // and step 30; with count 3 and width 100, start is (100 - 60) / 2 = 20, so the centres
        // are at 20, 50 and 80.
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == current ? 255 : 100);
            canvas.drawCircle(start + step * i, radius, radius, paint);
        }
    }
}

/*
 * Clips the image to a rounded rectangle the size of the view whenever a positive corner radius is
 * set. Otherwise it draws exactly like a plain ImageView.
 */
package com.baselib.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to rounded corners.
 */
public class RoundedImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            // The path is rebuilt on each draw from the current size, so a resize needs no extra
            // bookkeeping.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // save and restore keep the clip limited to the image drawing done by super.onDraw.
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}

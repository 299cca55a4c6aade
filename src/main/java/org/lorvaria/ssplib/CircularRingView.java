/*
 * Draws a ring, a progress arc that starts at the top, and an optional centred seconds count.
 * setMaxProgress must be called before setProgress. setProgress turns a playback position in
 * milliseconds into an arc angle and a remaining-seconds value, then invalidates. onMeasure
 * supplies the width, height and radius that onDraw reads.
 */
package org.lorvaria.ssplib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.card.DeviceUtil;

public class CircularRingView extends View {

  public static final int TRACK_COLOR = Color.parseColor("#EDEDED");
  public static final int PROGRESS_COLOR = Color.parseColor("#43E4F9");
  public static final int TEXT_COLOR = Color.parseColor("#FFFFFF");
  /**
   * Static, so each instance's initPaints overwrites the same shared value with 2dp converted to
   * pixels.
   */
  public static float strokeWidth;
  public Paint ringPaint;
  public Paint arcPaint;
  public Paint textPaint;
  public float sweepAngle;

  /**
   * -1 means no duration has been set, and setProgress returns early while it holds.
   */
  public float maxProgress = -1;

  // 剩余秒数，-1 表示不显示
  public int remainingSeconds = -1;

  public int width;
  public int height;
  public int radius;
  public RectF arcBounds;
  public int textBaseline;

  public CircularRingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaints();
  }

  public CircularRingView(Context context) {
    super(context);
    initPaints();
  }

  public CircularRingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  // 初始化画笔
  private void initPaints() {
    strokeWidth = DeviceUtil.dp2px(getContext(), 2.0F);

    ringPaint = new Paint();
    ringPaint.setColor(PROGRESS_COLOR);
    ringPaint.setAntiAlias(true);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(strokeWidth);
    ringPaint.setStrokeCap(Paint.Cap.ROUND);
    ringPaint.setDither(true);

    arcPaint = new Paint();
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setStrokeWidth(strokeWidth);
    arcPaint.setColor(TRACK_COLOR);
    arcPaint.setStrokeCap(Paint.Cap.ROUND); // 设置线帽
    arcPaint.setAntiAlias(true);
    arcPaint.setDither(true);

    textPaint = new Paint();
    textPaint.setColor(TEXT_COLOR);
    textPaint.setTextSize(DeviceUtil.dp2px(getContext(), 16.0F));
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextAlign(Paint.Align.CENTER);
    float fontHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
    // Half the font's top-to-bottom height minus its bottom gives an offset that onDraw adds to
    // the view centre, placing the baseline so the glyphs sit vertically centred.
    textBaseline = (int) (fontHeight / 2 - textPaint.getFontMetrics().bottom); // 计算基线偏移量
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
  }

  /**
   * Animates sweepAngle from 0 to the given percent of 360 over 2 seconds, redrawing on every
   * frame; for example, 50 ends at 180 degrees.
   */
  private void setProgressStatus(float progress) {
    ValueAnimator animator = ValueAnimator.ofFloat(0, progress / 100 * 360);
    animator.setDuration(2000);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        sweepAngle = (float) animator.getAnimatedValue();
        invalidate();
      }
    });
    animator.start();
  }

  /**
   * @param currentPosition 当前播放进度（毫秒）
   * @param isPlaying       是否更新剩余秒数
   */
  public void setProgress(int currentPosition, boolean isPlaying) {
    if (maxProgress == -1) {
      return;
    }

    // Example: maxProgress 15000 and currentPosition 5000 give a 120 degree sweep. When isPlaying
    // is true, remainingSeconds becomes (15000-5000)/1000 = 10, and the int cast drops partial
    // seconds.
    sweepAngle = (currentPosition / maxProgress) * 360;

    if (isPlaying) {
      remainingSeconds = (int) ((maxProgress - currentPosition) / 1000);
    }

    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The full circle uses ringPaint in PROGRESS_COLOR with a radius of half the width minus the
    // stroke; the sweep arc below uses arcPaint in TRACK_COLOR.
    super.onDraw(canvas);

    // 绘制圆环
    canvas.drawCircle(width / 2, height / 2, radius - strokeWidth, ringPaint);

    // Bounds are built once, on the first draw, from the size measured at that time. They are
    // inset by the stroke on each side, so for a square view the arc's centreline matches the
    // circle.
    if (arcBounds == null) {
      float lineWidth = strokeWidth;
      arcBounds = new RectF(lineWidth, lineWidth, width - lineWidth, height - lineWidth);
    }
    //draw progress
    canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);

    if (remainingSeconds != -1) { // 仅当需要显示时才渲染
      canvas.drawText(
          String.valueOf(remainingSeconds),
          width / 2,
          height / 2 + textBaseline,
          textPaint
      );
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    width = getMeasuredWidth();
    height = getMeasuredHeight();
    // Radius comes from the width only; the height does not limit the circle.
    radius = width / 2;
  }

  public void setMaxProgress(int maxProgress) {
    this.maxProgress = maxProgress;
  }

}

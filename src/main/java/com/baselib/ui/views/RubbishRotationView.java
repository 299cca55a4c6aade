/*
 * Builds, in code, a column made of a square circle, which stacks the icon with a RotationView
 * ring on top, and a label under it. setup supplies the icons and text. startScanning records the
 * start time and spins the ring. showFinished hides the ring and swaps in the finished icon.
 * getRemainingTime tells a caller how long to wait so that the scan shows for at least
 * MIN_SCAN_TIME.
 */
package com.baselib.ui.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One junk category of the scan screen: its icon inside a turning ring while scanning, the
 * finished icon after, and its label. A scan shows at least MIN_SCAN_TIME before finishing.
 */
public class RubbishRotationView extends FrameLayout {

    public static final long MIN_SCAN_TIME = 1500L;

    private final ImageView iconView;
    private final RotationView ringView;
    private final TextView labelView;
    private int finishedIcon;
    private int scanningIcon;
    /**
     * -1 means no scan is running, and getRemainingTime returns 0 for it.
     */
    private long scanStart = -1L;
    private boolean finished;

    public RubbishRotationView(Context context) {
        this(context, null);
    }

    public RubbishRotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout circle = new FrameLayout(context);
        iconView = new ImageView(context);
        ringView = new RotationView(context);
        circle.addView(iconView, new LayoutParams(size, size, Gravity.CENTER));
        // The ring is added after the icon, so it draws over the icon at the same size.
        circle.addView(ringView, new LayoutParams(size, size, Gravity.CENTER));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        column.addView(circle, new LinearLayout.LayoutParams(size, size));
        column.addView(labelView);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setup(int finishedIcon, int scanningIcon, String label) {
        this.finishedIcon = finishedIcon;
        this.scanningIcon = scanningIcon;
        iconView.setImageResource(scanningIcon);
        labelView.setText(label);
    }

    public void startScanning() {
        finished = false;
        scanStart = SystemClock.elapsedRealtime();
        // 0 stands for no icon set, as before setup is called. In that case the current image is
        // kept.
        if (scanningIcon != 0) {
            iconView.setImageResource(scanningIcon);
        }
        ringView.setVisibility(VISIBLE);
        ringView.startRotation();
    }

    public void showFinished() {
        finished = true;
        ringView.stopRotation();
        ringView.setVisibility(INVISIBLE);
        if (finishedIcon != 0) {
            iconView.setImageResource(finishedIcon);
        }
    }

    public void stopScanning() {
        ringView.stopRotation();
        // Only stops the ring and clears the start time. The finished flag and the icon are left
        // as they are.
        scanStart = -1L;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Time the scan animation should still run; 0 when finished or not scanning. */
    public long getRemainingTime() {
        if (finished || scanStart < 0) {
            return 0L;
        }
        long elapsed = SystemClock.elapsedRealtime() - scanStart;
        // For example, a scan started 400 ms ago gives 1500 - 400 = 1100. After 2000 ms the
        // difference is -500, which max turns into 0.
        return Math.max(0L, MIN_SCAN_TIME - elapsed);
    }
}

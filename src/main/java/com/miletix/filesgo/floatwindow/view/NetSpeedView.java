/*
 * TextView that shows upload or download throughput, refreshed every interval while attached to a
 * window. Each tick of speedUpdater reschedules itself, then samples the device-wide TrafficStats
 * byte counter for the chosen direction and subtracts the previous sample. It sends the per-second
 * figure to handler, which formats it into the text. Attaching resets both baselines and starts
 * the loop, detaching removes the pending tick, and setType chooses the direction.
 */
package com.miletix.filesgo.floatwindow.view;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 上行网速或者下行网速
 */

public class NetSpeedView extends TextView {

    public enum Direction {
        UP,
        DOWN
    }

    private Direction direction = Direction.UP;
    /**
     * Both baselines are taken at construction and taken again on each attach to a window,
     * so the first sample after attaching does not count bytes from before it.
     */
    private long lastTxBytes = TrafficStats.getTotalTxBytes();
    private long lastRxBytes = TrafficStats.getTotalRxBytes();
    /**
     * Used as both the reschedule delay in seconds and the divisor that turns a byte delta into
     * bytes per second.
     */
    private int intervalSeconds = 1;
    private String speedText;

    /**
     * Created without a Looper argument, so ticks and formatting run on the Looper of the thread
     * that constructed the view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Thresholds are bytes per second in 1024 steps, and integer division truncates:
            // 1,500,000 shows 1Mb/s, 3,000 shows 2Kb/s, and exactly 1024 fails both checks and
            // shows 1024b/s.
            if (msg.arg1 > 1024 * 1024) {
                speedText = (msg.arg1 / 1024 / 1024) + "Mb/s";
            } else if (msg.arg1 > 1024) {
                speedText = (msg.arg1 / 1024) + "Kb/s";
            } else {
                speedText = msg.arg1 + "b/s";
            }
            setTextMsg(speedText);
        }
    };

    private Runnable speedUpdater = new Runnable() {
        @Override
        public void run() {
            // Removing first leaves a single pending tick even if run() is posted again while one
            // is queued, for example by a second attach.
            handler.removeCallbacks(speedUpdater);
            handler.postDelayed(speedUpdater, intervalSeconds * 1000);
            Message msg = handler.obtainMessage();
            // The sample is taken now but formatted when the handler processes the message, after
            // this tick returns.
            msg.arg1 = getNetSpeed();
            handler.sendMessage(msg);
        }
    };

    public NetSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resetting here keeps the first tick from counting bytes moved while the view was
        // detached.
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastRxBytes = TrafficStats.getTotalRxBytes();
        handler.post(speedUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop, since each tick only continues by posting the next one.
        handler.removeCallbacks(speedUpdater);
    }

    public void setTextMsg(String msg) {
        if (this.direction == Direction.UP) {
            setText(msg);
        } else {
            setText(msg);
        }
    }

    private int getNetSpeed() {
        long value = 0;
        try {
            if (this.direction == Direction.UP) {
                // Only the chosen direction's baseline advances. After setType switches direction,
                // the first reading covers all traffic since the other baseline was last set.
                value = TrafficStats.getTotalTxBytes() - lastTxBytes;
                lastTxBytes = TrafficStats.getTotalTxBytes();
            } else {
                value = TrafficStats.getTotalRxBytes() - lastRxBytes;
                lastRxBytes = TrafficStats.getTotalRxBytes();
            }
            // With the default 1-second interval the delta is already bytes per second, so the
            // division leaves it unchanged.
            value = value / intervalSeconds;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return (int) value;
    }

    /**
     * Takes effect on the next tick, without restarting the loop or resetting baselines.
     */
    public void setType(Direction dir) {
        this.direction = dir;
    }
}

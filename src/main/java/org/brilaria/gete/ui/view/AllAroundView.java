/*
 * Lock screen page built in code: large time and date texts above a ResidentView, on a dark
 * background. A main-thread handler refreshes the clock at each minute boundary. The tick starts
 * on screen-on, lock shown and resume. It stops on screen-off, lock hidden, unlock and stop, so no
 * updates run while the page is not visible.
 */
package org.brilaria.gete.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

/**
 * The lock screen's page: the time and date, kept current while the screen is on and shown, above
 * the resident ball bar.
 */
public class AllAroundView extends LinearLayout {
  public final TextView timeView;
  public final TextView dateView;
  public final ResidentView residentView;
  private final Handler handler = new Handler(Looper.getMainLooper());

  private final Runnable clockTick = new Runnable() {
    @Override
    public void run() {
      updateClock();
      // Waits until the next whole minute of wall-clock time. At 12:00:45.300 the remainder is
      // 45300 ms, so the next tick comes 14700 ms later, at 12:01:00.
      handler.postDelayed(this, 60_000 - System.currentTimeMillis() % 60_000);
    }
  };

  public AllAroundView(Activity activity) {
    super(activity);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    setBackgroundColor(Color.parseColor("#1E2A38"));
    int padding = (int) (48 * getResources().getDisplayMetrics().density);
    setPadding(0, padding, 0, padding);
    timeView = new TextView(activity);
    timeView.setTextColor(Color.WHITE);
    timeView.setTextSize(56);
    addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    dateView = new TextView(activity);
    dateView.setTextColor(Color.WHITE);
    dateView.setTextSize(16);
    addView(dateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    residentView = new ResidentView(activity);
    addView(residentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // Fills the texts at once so they are not empty before the first tick.
    updateClock();
  }

  public void setOnOpenAppPageListener(OpenAppPageListener listener) {
    residentView.setOnOpenAppPageListener(listener);
  }

  public void updateClock() {
    Date now = new Date();
    timeView.setText(DateFormat.getTimeFormat(getContext()).format(now));
    dateView.setText(DateFormat.getLongDateFormat(getContext()).format(now));
  }

  private void startClock() {
    // Removing the pending tick first keeps repeated starts, such as screen-on followed by resume,
    // from running two tick chains.
    handler.removeCallbacks(clockTick);
    // Posts instead of calling run directly; the first update happens on the next loop turn and
    // then reschedules itself.
    handler.post(clockTick);
  }

  private void stopClock() {
    handler.removeCallbacks(clockTick);
  }

  public void onScreenOn() {
    startClock();
  }

  public void onScreenOff() {
    stopClock();
  }

  public void onUserPresent() {
    // Refreshes once without starting the tick chain.
    updateClock();
  }

  public void onLockShown() {
    startClock();
  }

  public void onLockHidden() {
    stopClock();
  }

  public void onUnlock() {
    stopClock();
  }

  public void onResume() {
    startClock();
  }

  public void onStop() {
    stopClock();
  }
}

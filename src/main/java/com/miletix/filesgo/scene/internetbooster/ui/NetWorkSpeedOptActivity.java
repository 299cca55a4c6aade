/*
 * Runs a timed three-stage network optimization screen, then hands off to a result page. Creation
 * reads or measures a ping time, starts a background process scan through BoostDataLoader and
 * schedules a handler tick every 5 seconds. The scan callback, the timer and the result step share
 * tickCount, scanning and clearableProcessCount. Once the scan is done, the last stage completes
 * and the rocket view animates; its callback opens the result page with texts built from the ping
 * time and process count, then finishes this activity.
 */
package com.miletix.filesgo.scene.internetbooster.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.home.AppInfoUtils;
import app.home.Analytics;
import app.home.CleanerManager;
import app.home.PingTimeHelper;
import app.home.PreferenceUtils;
import app.home.ResultTextHelper;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;
import com.miletix.filesgo.ui.boost.RocketFlingView;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.miletix.filesgo.ui.ui.BoostDataLoader;

import java.util.List;

/**
 * Mobile Phone Network Optimization
 */
public class NetWorkSpeedOptActivity extends BaseActivity {
    /**
     * @param src app
     * @param srcPing  ping value, used to determine which interface to use
     * @return Intent Jump Intent
     */
    public static Intent createIntent(Context src,float srcPing) {
        Intent intent = new Intent(src, NetWorkSpeedOptActivity.class);
        intent.putExtra(KEY_EXTRA_PING_RESULT_TIME, srcPing);
        return intent;
    }

    public static void start(Context src) {
        // A ping of 0 means not measured, which makes initData measure it and log the
        // advanced-features source.
        startWithPing(src, 0);
    }

    public static void startWithPing(Context src,float srcPing) {
        Intent intent = createIntent(src, srcPing);
        // A non-activity context has no task to start into, so the new-task flag is added; from an
        // activity the new screen joins that activity's task.
        if (! (src instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        src.startActivity(intent);
    }

    /**
     * Extra key of the ping time, 0 when not measured yet
     */
    private static final String KEY_EXTRA_PING_RESULT_TIME = "key_ping_time";

    /**
     * Graphic Objects
     */
    private ImageView backButton;
    private RocketFlingView rocketView = null;
    private RelativeLayout netLayout1;
    private RelativeLayout netLayout2;
    private RelativeLayout netLayout3;
    private ImageView rightArrow1;
    private ImageView rightArrow2;
    private ImageView rightArrow3;
    private ImageView startIcon1;
    private ImageView startIcon2;
    private ImageView startIcon3;
    private View line1;
    private View line2;

    /**
     * Cached objects
     */
    private Handler handler;

    /**
     * Acquired data
     */
    private float pingTime;
    /**
     * Starts at 0, but the scan callback resets it to 1 before counting, so once the scan has
     * reported it is at least 1.
     */
    private int clearableProcessCount = 0;
    /**
     * True from scan start until onDataLoaded. While it is true, the timer keeps waiting in the
     * final stage instead of finishing.
     */
    private boolean scanning = false;

    /**
     * Rotation Animation
     */
    private ObjectAnimator rotateAnimator;

    /**
     * Log Tracking
     */
    private String fromSource;
    private String sourceType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color_rubbish_scan_bg));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_network_speed);

        initViews();
        initData();
        initListeners();
        recordEvent();
    }

    private void initViews() {
        findViewById(R.id.top).setBackgroundColor(getResources().getColor(R.color.color_rubbish_scan_bg));
        rocketView = findViewById(R.id.network_circle);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.network_accelerate);
        backButton = findViewById(R.id.iv_back);
        netLayout1 = findViewById(R.id.rl_network_1);
        netLayout2 = findViewById(R.id.rl_network_2);
        netLayout3 = findViewById(R.id.rl_network_3);
        rightArrow1 = findViewById(R.id.iv_network_right_1);
        rightArrow2 = findViewById(R.id.iv_network_right_2);
        rightArrow3 = findViewById(R.id.iv_network_right_3);
        line1 = findViewById(R.id.network_line_1);
        line2 = findViewById(R.id.network_line_2);
        startIcon1 = findViewById(R.id.pb_start_1);
        startIcon2 = findViewById(R.id.pb_start_2);
        startIcon3 = findViewById(R.id.pb_start_3);

        // The first stage spins from the moment the screen opens; each later stage's icon takes
        // over the single shared animator.
        startRotation(startIcon1);
    }

    private void initListeners() {
        // The rocket view's clean callback is the only caller of showResult, and so the only way
        // this screen reaches the result page.
        rocketView.setCleanCallback(this::showResult);
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void showResult() {
        // Skips the hand-off if the activity is already closing, for instance after the back
        // button, so no result page opens from a finishing screen.
        if (isFinishing()) {
            return;
        }

        openResultPage();

        rocketView.setVisibility(View.GONE);
        netLayout1.setVisibility(View.GONE);
        netLayout2.setVisibility(View.GONE);
        netLayout3.setVisibility(View.GONE);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /** Acquisition of associated data */
    private void initData() {
        handler = new Handler();

        Intent intent = getIntent();
        if (intent != null) {
            pingTime = intent.getFloatExtra(KEY_EXTRA_PING_RESULT_TIME, 0f);
        }

        // A ping of 0 means none was passed in (start sends 0), so one is measured asynchronously.
        // onPingTime overwrites pingTime whenever it reports; if it has not reported by the result
        // step, the result texts are built from 0.
        if (pingTime == 0) {
            sourceType = "advance_function";
            PingTimeHelper.measure(new PingTimeHelper.PingTimeListener() {
                @Override
                public void onPingTime(int responseTime) {
                    pingTime = responseTime;
                }

                @Override
                public void onPingDone() {

                }
            });
            fromSource = "AdvancedFeatures";
        } else {
            sourceType = "wifi_speed";
            fromSource = "outapp_popup";
        }
        Analytics.logEvent("wifi_acc_main", null, fromSource);


        BoostDataLoader boostDataLoader = new BoostDataLoader(getApplicationContext(), "notification",
                new BoostDataLoader.BoostDataCallback() {
                    @Override
                    public void onBoostDone(long size) {
                    }


                    @Override
                    public void onProcessNamesLoaded(List<String> pathList) {
                    }

                    @Override
                    public void onProcessesLoaded(List<ProcessRunningInfo> mRunningList) {
                    }

                    @Override
                    public void onDataLoaded(long startTime, int num, List<ProcessRunningInfo> mRunningList) {
                        // Counting starts at 1, then adds each non-system process of type 101 or
                        // 102. For example, two such user processes plus one system process of
                        // type 102 give 3.
                        clearableProcessCount = 1;
                        for (ProcessRunningInfo info : mRunningList) {
                            if (!info.system && (info.type == 101 || info.type == 102)) {
                                clearableProcessCount++;
                            }
                        }

                        // Clearing the flag lets the next default tick finish the stages instead
                        // of restarting the timer.
                        scanning = false;
                    }
                });
        // Set before start so that a callback delivered during start can still clear it, rather
        // than being overwritten afterwards.
        scanning = true;
        boostDataLoader.start(false);

        startTimer();
    }

    private void startTimer() {
        // The first tick fires 5 s after creation, so stage 0 completes at 5 s, stage 1 at 10 s,
        // and the final stage at 15 s at the earliest.
        handler.postDelayed(new Runnable() {
            private void step() {
                updateStep(tickCount - 1);
            }

            @Override
            public void run() {
                // The count is advanced and the next tick posted before step, so a removal in step
                // also cancels it. The handler was created on the main thread, so step runs right
                // away and reads tickCount - 1. The first tick therefore handles case 0.
                tickCount++;
                // 5s per tick
                handler.postDelayed(this, 5000l);
                runOnUiThread(this::step);
            }
        }, 5000l);
    }

    /**
     * Counts ticks since the last reset. updateStep receives one less, so tick counts 1 and 2
     * drive the two stages and 3 or more reach the final decision.
     */
    int tickCount = 0;

    private void updateStep(int tick) {
        // Worked trace: tickCount 1 gives case 0, 2 gives case 1 and 3 gives the default. While
        // scanning, the default restarts the timer without resetting tickCount, so ticks 4, 5 and
        // so on keep landing in the default every 5 s until the scan reports.
        switch (tick) {
            case 0 : {
                // First phase rendering
                startIcon1.setVisibility(View.GONE);
                // Stage one ends here: its spinner is hidden, and its arrow and connecting line
                // switch to the pressed look.
                rightArrow1.setVisibility(View.VISIBLE);
                rightArrow1.setBackgroundResource(R.drawable.right_press);
                line1.setBackgroundColor(getResources().getColor(R.color.color_00c56c));

                rightArrow2.setVisibility(View.INVISIBLE);
                startIcon2.setVisibility(View.VISIBLE);
                startRotation(startIcon2);
            }
            break;
            case 1 : {
                // Second stage rendering
                startIcon2.setVisibility(View.GONE);
                rightArrow2.setVisibility(View.VISIBLE);
                rightArrow2.setBackgroundResource(R.drawable.right_press);
                line2.setBackgroundColor(getResources().getColor(R.color.color_00c56c));

                rightArrow3.setVisibility(View.INVISIBLE);
                startIcon3.setVisibility(View.VISIBLE);
                startRotation(startIcon3);
            }
            break;
            default : {
                // Repeat Decision
                if (scanning) {
                    // Every pending tick, including the one run already reposted, is dropped
                    // before restarting, so only one timer chain is active.
                    handler.removeCallbacksAndMessages(null);
                    startTimer();
                } else {
                    // Dropping the reposted tick ends the chain, so no further tick runs after the
                    // rocket starts.
                    handler.removeCallbacksAndMessages(null);
                    startIcon3.setVisibility(View.GONE);
                    stopRotation();
                    rightArrow3.setVisibility(View.VISIBLE);
                    rightArrow3.setBackgroundResource(R.drawable.right_press);
                    rocketView.startAnimation(0, 0);

                    // Reset tickCount
                    tickCount = 0;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every callback stops a pending tick from touching the views of a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopRotation();
        super.onDestroy();
    }

    private void recordEvent() {
        // Calls CleanerManager's clean with 14 and records the time this screen was shown under
        // net_work_acc_last_show in the sp_network preferences.
        CleanerManager.getInstance(getApplicationContext())
                .clean(14);

        PreferenceUtils.putLong(AppInfoUtils.getAppContext(), "sp_network", "net_work_acc_last_show", System.currentTimeMillis());
    }

    private void openResultPage() {
        Intent intent = new Intent(NetWorkSpeedOptActivity.this, ResultCommonTransitionActivity.class);

        // The bottom title and content keys are the ones NetWorkSpeedResultActivity.parseIntent
        // reads from the extras bundle, and RESULT_TYPE 328 matches its getResultType.
        Bundle bundle1 = new Bundle();
        bundle1.putString("commontransition_bottomtitle_text",
                ResultTextHelper.getInstance().buildBottomTitle(pingTime, clearableProcessCount));
        bundle1.putString("commontransition_bottomcontent_text",
                ResultTextHelper.getInstance().buildBottomContent(pingTime));
        intent.putExtras(bundle1);

        intent.putExtra("commontransition_title_text", getString(R.string.network_accelerate));
        intent.putExtra("key_statistic_constants_from_source", "wifi_acc_main(" + fromSource + ")");

        intent.putExtra("RESULT_TYPE", 328);
        intent.putExtra("AD_INTERACTION_TYPE", 709);
        intent.putExtra("key_from_source_network_speed", sourceType);

        startActivity(intent);

        // Finishing removes this screen from the back stack, so going back from the result does
        // not replay the stages.
        finish();
    }

    /** Rotation Animation */
    private void startRotation(View view) {
        // rotateAnimator holds a single animator, so starting a rotation on one icon cancels the
        // spin on any other.
        stopRotation();
        // One full turn every 500 ms, repeated without end until stopRotation cancels it.
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        rotateAnimator.setDuration(500);
        rotateAnimator.start();
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /** Stop Rotation Animation */
    private void stopRotation() {
        // The field is null after a stop, so calling this twice, or before any start, does
        // nothing.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }
}

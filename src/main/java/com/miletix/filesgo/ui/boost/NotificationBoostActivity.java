/*
 * Runs a memory boost started from a notification or another entry point. It starts a cleaner task
 * and a BoostDataLoader, and the loader's callbacks store the freed amount, the process count and
 * the process lists in fields. From those fields it builds a two-line result text that is shown in
 * the boost animation view. When the view calls onOpenResult, or the loader reports -1 from
 * onBoostDone, the activity forwards the texts and lists to ResultCommonTransitionActivity and
 * finishes. The headline is also copied into the static boostResultText so other code can read it.
 */
package com.miletix.filesgo.ui.boost;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.home.BoostEvent;
import app.home.CleanerManager;
import app.home.DeviceUtils2;
import app.home.FeatureFlagStore;
import app.home.MemoryUtils;
import app.home.NotificationHelper;
import app.home.PreferenceUtils;
import app.home.Analytics;
import app.home.AdManager;
import app.home.RetainPolicy;

import com.baselib.ui.activity.BasePageActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;
import com.miletix.filesgo.ui.boost.widget.MemoryBoostView;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.miletix.filesgo.ui.ui.BoostDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class NotificationBoostActivity extends BasePageActivity implements View.OnClickListener, RocketFlingView.OnCleanFinishListener
{
    /**
     * Cleared in onCreate and then set to the headline in resultTexts[0] each time
     * refreshBoostText runs.
     */
    public static String boostResultText = "";
    private MemoryBoostView boostView;
    private ArrayList<ProcessRunningInfo> runningProcesses = null;
    private long totalRam;
    private long usedRamKb;
    private long availableRam;
    /**
     * Formatted after multiplying by 1024, so it is treated as kilobytes.
     */
    private long freedRam = 0;
    /**
     * Index 0 holds the headline and index 1 the caption. It stays null until refreshBoostText
     * runs, and openResultPage reads both entries.
     */
    private String[] resultTexts;
    private int processCount = 0;
    private Context appContext = null;
    private ArrayList<String> nonStoppedProcesses;
    private String fromSource = "Desktop";
    private BoostDataLoader dataLoader;
    private boolean finishRequested;
    private float ramPercentBefore = -1f;
    private float ramPercentAfter = -1f;
    /**
     * Only ever set to true, so once the count/percentage style is chosen it stays chosen for the
     * rest of the activity's life.
     */
    private boolean useNotificationCount = false;
    private float percentCalculated = 0;
    /**
     * Caches the percentage from calculatePercent. Once it is positive, later calls return it
     * unchanged, so repeated text refreshes show the same figure.
     */
    private float percentFreed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color_main));
        setContentView(R.layout.boost_from_notification);
        boostResultText = "";
        appContext = getApplicationContext();
        if (getIntent() != null)
        {
            // When the extra is absent, the "Desktop" default is kept.
            String source = getIntent().getStringExtra("key_statistic_constants_from_source");
            if (source != null)
            {
                fromSource = source;
            }
        }
        boostView = (MemoryBoostView) findViewById(R.id.rl_boost);
        // A snapshot taken once. calculatePercent derives the used-memory share from these two
        // values.
        totalRam = MemoryUtils.getTotalMemory();
        availableRam = MemoryUtils.getAvailableMemory();
        RetainPolicy.getInstance().saveMemoryUsedTime(this);

        boostView.setBoostViewCallback(new com.miletix.filesgo.ui.boost.widget.BoostCallbacks.BoostViewCallback()
        {
            @Override
            public void onOpenResult()
            {
                // Passes the field values as they are at the moment of the call, which may still
                // be null if the loader has not delivered its data yet.
                openResultPage(freedRam, processCount, runningProcesses, nonStoppedProcesses);
            }

            @Override
            public void onClose()
            {
                NotificationBoostActivity.this.finish();
            }
        });
        dataLoader = new BoostDataLoader(getApplicationContext(), "notification", new BoostDataLoader.BoostDataCallback()
        {
            @Override
            public void onBoostDone(long result)
            {
                // Only the -1 result triggers anything here. The texts are rebuilt and the result
                // page opens with whatever data has arrived so far; any other value is ignored.
                if (result == -1L)
                {
                    refreshBoostText();
                    openResultPage(freedRam, processCount, runningProcesses, nonStoppedProcesses);
                }
            }

            @Override
            public void onDataLoaded(long freed, int count, List<ProcessRunningInfo> processes)
            {
                freedRam = freed;
                processCount = count;
                // A null list keeps the previous runningProcesses, which may still be null, and
                // that value is passed to the view.
                if (processes != null)
                {
                    runningProcesses = new ArrayList<>();
                    runningProcesses.addAll(processes);
                }
                boostView.setDatas(runningProcesses);
                refreshBoostText();
                // refreshBoostText must run first, because it is what fills resultTexts.
                boostView.setBoostTexts(resultTexts[0], resultTexts[1]);
                com.miletix.filesgo.ui.ui.BoostHelper.markBoosted(NotificationBoostActivity.this.getApplicationContext());
            }

            @Override
            public void onProcessNamesLoaded(List<String> names)
            {
                if (names != null)
                {
                    nonStoppedProcesses = new ArrayList<>();
                    nonStoppedProcesses.addAll(names);
                }
            }

            @Override
            public void onProcessesLoaded(List<ProcessRunningInfo> processes)
            {
            }

        });
        // The cleaner task is started before the loader, and the loader callbacks then report its
        // outcome.
        startBoostTask();
        dataLoader.start(false);
        Analytics.logEvent("Notify Memory Boost", "Activity", "Menu");
        FeatureFlagStore.markFeatureUsed(getApplicationContext(), "key_rt_mem_speed");
        String notificationId = getIntent().getStringExtra("key_notification");
        if (!TextUtils.isEmpty(notificationId))
        {
            // Removes the notification named in the extra, which is usually the one that opened
            // this screen.
            NotificationHelper.clearNotification(notificationId);
        }
        Analytics.logEvent("RAManimation", "page", null);
        EventBus.getDefault().post(new BoostEvent(1));
    }

    /**
     * Picks the text style. On Android O or later, a positive process count switches to
     * buildBoostTextsAlt. On low-memory devices that call gets 0 percent, so it falls back to the
     * count or the "optimized" text. Otherwise the texts are built from freedRam. For example,
     * freedRam 0 and processCount 3 before O gives "3" as the headline and the bare plural
     * caption.
     */
    private void refreshBoostText()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (processCount > 0)
            {
                useNotificationCount = true;
            }
        }
        if (useNotificationCount)
        {
            if (DeviceUtils2.isLowMemoryDevice(getApplicationContext()))
            {
                resultTexts = buildBoostTextsAlt(getApplicationContext(), 0, processCount);
            } else
            {
                resultTexts = buildBoostTextsAlt(getApplicationContext(), calculatePercent(), processCount);
            }
        } else
        {
            resultTexts = buildBoostTexts(getApplicationContext(), freedRam, processCount);
        }
        boostResultText = resultTexts[0];
        // Records when the boost texts were last produced.
        PreferenceUtils.putLong(appContext, "already_booster_time", System.currentTimeMillis());
    }

    private void startBoostTask()
    {
        CleanerManager.getInstance(getApplicationContext()).startTask(2);
    }


    @Override
    public void onCleanFinish()
    {
        // Skips the refresh when the activity is already closing, for example after the result
        // page has opened.
        if (isFinishing())
        {
            return;
        }
        refreshBoostText();
    }

    /**
     * The titles and the source go in a Bundle, while the amount, count and lists are separate
     * extras. Lists are attached only when non-null. RESULT_TYPE 307 matches getResultType in
     * NotificationBoostResultActivity. finish() removes this screen so Back does not return to the
     * animation.
     */
    private void openResultPage(long ramFreed, int processCount, ArrayList<ProcessRunningInfo> runningList, ArrayList<String> nonStoppedList)
    {
        Intent intent = new Intent(NotificationBoostActivity.this, ResultCommonTransitionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("commontransition_bottomtitle_text", resultTexts[0]);
        bundle.putString("commontransition_bottomcontent_text", resultTexts[1]);
        bundle.putString("key_statistic_constants_from_source", fromSource);
        intent.putExtras(bundle);
        intent.putExtra("ramfree", ramFreed);
        intent.putExtra("count", processCount);
        if (runningList != null)
        {
            intent.putParcelableArrayListExtra("extra_process_running_info", runningList);
        }
        if (nonStoppedList != null)
        {
            intent.putStringArrayListExtra("extra_non_stopped_running_info", nonStoppedList);
        }
        intent.putExtra("commontransition_title_text", getString(R.string.junk_memory));
        intent.putExtra("commontransition_title_text", getString(R.string.junk_memory));
        intent.putExtra("key_statistic_constants_from_source", fromSource);
        intent.putExtra("RESULT_TYPE", 307);
        intent.putExtra("AD_INTERACTION_TYPE", 704);
        startActivity(intent);
        finish();
    }


    /**
     * When totalRam is 0 or less, the used share is a random 40 to 79. Otherwise it is (total -
     * available) / total * 100. Example: total 4,000,000 and available 1,000,000 give 75. With
     * usedRamKb under 100, the freed figure is a random 20 to 32 percent of that share, so r = 20
     * gives 15, and 15 is returned.
     */
    private int calculatePercent()
    {
        if (percentFreed > 0)
        {
            return (int) percentFreed;
        }

        if (totalRam <= 0)
        {
            percentCalculated = (new Random().nextInt(40) + 40);
        } else
        {
            percentCalculated = (((float) (totalRam - availableRam) / totalRam) * 100);
        }

        if (usedRamKb >= 100 && totalRam > 0)
        {
            percentFreed = percentCalculated - (((float) (totalRam - usedRamKb) / totalRam) * 100);
        } else
        {
            int r = new Random().nextInt(13) + 20;
            percentFreed = (r * percentCalculated / 100);
        }
        // If the subtraction gives zero or less, the figure is drawn again as 20 to 32 percent of
        // the used share. It can still be 0 when the used share is 0, and in that case the next
        // call recomputes it.
        if (percentFreed <= 0)
        {
            int r = new Random().nextInt(13) + 20;
            percentFreed = (r * percentCalculated / 100);
        }

        return (int) percentFreed;
    }

    /**
     * Tries three cases in order: a positive freed size, then a positive process count, then a
     * "nothing to clean" pair. A null context returns null.
     */
    public String[] buildBoostTexts(Context context, long ramFreed, int processCount)
    {
        if (context == null)
        {
            return null;
        }
        String[] resultTexts = new String[2];
        if (ramFreed > 0)
        {
            resultTexts[0] = MemoryUtils.formatSize(ramFreed * 1024L);
            // The format placeholder is filled with an empty string and colons are stripped, so
            // only the label remains under the size headline.
            resultTexts[1] = String.format(Locale.US, context.getString(R.string.boost_freed_ram), "").replace(":", "");
        } else if (processCount > 0)
        {
            resultTexts[0] = processCount + "";
            // The plural is requested for 0 and filled with 0, then every '0' character is
            // removed, so the caption carries no number and the count appears only in the
            // headline.
            resultTexts[1] = String.format(Locale.US, context.getResources().getQuantityString(R.plurals.x_apps_boosted, 0), 0).replace("0", "");
        } else
        {
            resultTexts[0] = context.getString(R.string.string_optimized);
            resultTexts[1] = context.getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary);
        }
        return resultTexts;
    }

    /**
     * Uses the same three-case order as buildBoostTexts, but the headline is a percentage, for
     * example 15 becomes "15%". In the count case the headline is the "optimized" text and the
     * count moves into the caption.
     */
    public String[] buildBoostTextsAlt(Context context, long percentFreed, int processCount)
    {
        if (context == null)
        {
            return null;
        }
        String[] resultTexts = new String[2];
        if (percentFreed > 0)
        {
            resultTexts[0] = percentFreed + "%";
            resultTexts[1] = String.format(Locale.US, context.getString(R.string.boost_freed_ram), "").replace(":", "");
        } else if (processCount > 0)
        {
            resultTexts[0] = context.getString(R.string.string_optimized);
            // The plural form is chosen for processCount, and processCount fills the number.
            resultTexts[1] = String.format(Locale.US, context.getResources().getQuantityString(R.plurals.x_apps_boosted, processCount), processCount);
        } else
        {
            resultTexts[0] = context.getString(R.string.string_optimized);
            resultTexts[1] = context.getString(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
        }
        return resultTexts;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // backAdShown is inherited from the base class. The back ad is requested only while it is
        // false, and the activity closes either way.
        if (!backAdShown)
        {
            AdManager.showBackAd(NotificationBoostActivity.this, -1);
        }
        finishRequested = true;
        finish();
    }

    @Override
    protected String getPageName()
    {
        return "NotiBoost";
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Runs after super.onDestroy so the animation view's resources are released last.
        boostView.release();
    }

}

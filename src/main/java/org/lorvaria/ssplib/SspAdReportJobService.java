/*
 * Sends the ad report URLs handed over in the "key_urls" extra. onStartJob passes the list to
 * AsyncTask's thread pool and returns true, so the job stays active. The worker reports each entry
 * through ReportManager with a code from ReportCodes, then calls jobFinished without asking for a
 * reschedule. The Companion exposes a 45-minute interval constant.
 */
package org.lorvaria.ssplib;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SspAdReportJobService extends JobService {
  public static final Companion companion = new Companion((DefaultConstructorMarker)null);
  public static final long REPORT_INTERVAL;

  // 距今超过 12 小时视为过期
  private final boolean isExpired(long emitTimestamp) {
    long elapsed = System.currentTimeMillis() - emitTimestamp;
    // Only a positive age counts, so a timestamp in the future never expires. For example, an
    // entry emitted 13 hours ago has an age of 46800000 ms, which is past the limit.
    return elapsed > 0L && elapsed > 43200000L;
  }

  @Override
  public boolean onStartJob(final JobParameters params) {
    Intrinsics.checkNotNullParameter(params, "params");
    final String[] urls = params.getExtras().getStringArray("key_urls");
    if (urls == null) {
      Intrinsics.throwNpe();
    }

    if (DebugFlag.ENABLED) {
      Log.d("SspLibAA", new StringBuilder("SspAdReportJobService -> onStartJob, urls: ")
          .append(java.util.Arrays.toString(urls)).toString());
    }

    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public final void run() {
        try {
          // An exception on any entry, such as a non-numeric timestamp reaching Long.parseLong,
          // ends the loop. The remaining entries are not reported, and a single "-106" failure is
          // sent instead.
          for (String url : urls) {
            Intrinsics.checkNotNullExpressionValue(url, "it");
            // 格式: 时间戳####上报地址 或 仅上报地址
            List parts = StringsKt.split(url, new String[]{"####"}, false, 0);
            // Expired entries are still passed to ReportManager, marked failed with code "-104",
            // rather than skipped.
            if (parts.size() == 2) {
              long emitTimestamp = Long.parseLong((String)parts.get(0));
              String reportUrl = (String)parts.get(1);
              int code = ReportCodes.INSTANCE.codeOf(reportUrl);
              boolean success = ReportCodes.INSTANCE.isSuccessCode(code);
              if (!SspAdReportJobService.this.isExpired(emitTimestamp)) {
                ReportManager.INSTANCE.report(reportUrl, success, String.valueOf(code));
              } else {
                ReportManager.INSTANCE.report(reportUrl, false, "-104");
              }
            } else if (parts.size() == 1) {
              String reportUrl = (String)parts.get(0);
              int code = ReportCodes.INSTANCE.codeOf(reportUrl);
              boolean success = ReportCodes.INSTANCE.isSuccessCode(code);
              ReportManager.INSTANCE.report(reportUrl, success, String.valueOf(code));
            } else {
              ReportManager.INSTANCE.report("parse_failed", false, "-105");
            }
          }

          if (DebugFlag.ENABLED) {
            Log.d("SspLibAA", "SspAdReportJobService -> onStartJob: job finished");
          }

          SspAdReportJobService.this.jobFinished(params, false);
        } catch (Exception e) {
          if (DebugFlag.ENABLED) {
            Log.d("SspLibAA", ": Exception", e);
          }

          ReportManager.INSTANCE.report("parse_failed", false, "-106");
          SspAdReportJobService.this.jobFinished(params, false);
        }

      }
    });
    // True tells the system the work continues on another thread; jobFinished in the worker ends
    // the job.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    Intrinsics.checkNotNullParameter(params, "params");
    // Returning false asks the system not to reschedule when the job is stopped early.
    return false;
  }

  static {
    REPORT_INTERVAL = TimeUnit.MINUTES.toMillis(45L);
  }

  public static final class Companion {
    public final long getReportInterval() {
      return SspAdReportJobService.REPORT_INTERVAL;
    }

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}

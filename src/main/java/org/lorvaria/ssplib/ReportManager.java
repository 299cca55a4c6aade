/*
 * Keeps a queue of report urls whose send failed, each with the time it first failed, and copies
 * that queue into the extras of one JobScheduler job so it outlives the process. send fires a url
 * on a background pool and passes the result to report. report updates the queue under the lock,
 * then schedules or cancels the job with a snapshot of the queue. The queue is reloaded from the
 * pending job's extras once, on the first report after SspSdk has a context provider.
 */
package org.lorvaria.ssplib;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PersistableBundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends report urls and keeps the failed ones, with the time of their first try, for
 * SspAdReportJobService to send again ("time####url" entries under key_urls). Expired (-104) and
 * unparsable (-105, -106) entries are dropped.
 */
public final class ReportManager {
  public static final ReportManager INSTANCE = new ReportManager();
  static final int JOB_ID = 7301;

  /**
   * Insertion order keeps the job's entries in the order the urls first failed. Each url appears
   * once and keeps its first time.
   */
  private final Map<String, Long> pending = new LinkedHashMap<>();
  private boolean restored;

  private ReportManager() {
  }

  /**
   * Fires url in the background and reports its result.
   */
  public void send(final String url) {
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        int code = ReportCodes.INSTANCE.codeOf(url);
        report(url, ReportCodes.INSTANCE.isSuccessCode(code), String.valueOf(code));
      }
    });
  }

  public void report(String url, boolean success, String code) {
    if (DebugFlag.ENABLED) {
      Log.d("SspLibAA", "ReportManager -> report: " + url + " " + success + " " + code);
    }
    String[] urls;
    synchronized (this) {
      restorePending();
      // Success or a -104/-105/-106 code removes the url. Any other code, such as -1 for a network
      // error or 500, keeps it, and a repeated failure keeps the earlier time.
      if (success || "-104".equals(code) || "-105".equals(code) || "-106".equals(code)) {
        pending.remove(url);
      } else if (!pending.containsKey(url)) {
        pending.put(url, System.currentTimeMillis());
      }
      // The snapshot is taken inside the lock, so schedule can run outside it and still write a
      // consistent set.
      urls = pendingEntries();
    }
    schedule(urls);
  }

  private void restorePending() {
    // Until SspSdk has a context provider this returns without setting restored, so the reload is
    // tried again on a later report.
    if (restored || SspSdk.contextProvider == null) {
      return;
    }
    restored = true;
    Context context = SspSdk.contextProvider.getContext();
    JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    for (JobInfo job : scheduler.getAllPendingJobs()) {
      if (job.getId() != JOB_ID) {
        continue;
      }
      String[] saved = job.getExtras().getStringArray("key_urls");
      if (saved == null) {
        continue;
      }
      for (String entry : saved) {
        int at = entry == null ? -1 : entry.indexOf("####");
        if (at <= 0) {
          continue;
        }
        String url = entry.substring(at + 4);
        // A url already in memory keeps its in-memory time.
        if (pending.containsKey(url)) {
          continue;
        }
        try {
          // An entry whose time part is not a number is dropped.
          pending.put(url, Long.parseLong(entry.substring(0, at)));
        } catch (NumberFormatException ignored) {
        }
      }
    }
  }

  synchronized String[] pendingEntries() {
    List<String> entries = new ArrayList<>();
    for (Map.Entry<String, Long> entry : pending.entrySet()) {
      entries.add(entry.getValue() + "####" + entry.getKey());
    }
    return entries.toArray(new String[0]);
  }

  private void schedule(String[] urls) {
    if (SspSdk.contextProvider == null) {
      return;
    }
    Context context = SspSdk.contextProvider.getContext();
    JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // An empty queue cancels the job instead of scheduling one with no urls.
    if (urls.length == 0) {
      scheduler.cancel(JOB_ID);
      return;
    }
    PersistableBundle extras = new PersistableBundle();
    extras.putStringArray("key_urls", urls);
    // Scheduling with the same JOB_ID replaces any pending job, so its extras always hold the
    // whole current queue. The job waits at least REPORT_INTERVAL and needs a network.
    scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, SspAdReportJobService.class))
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        .setMinimumLatency(SspAdReportJobService.REPORT_INTERVAL)
        .setExtras(extras)
        .build());
  }
}

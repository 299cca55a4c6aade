/*
 * Tests the ad report job by handing it queued report entries through reflectively built
 * JobParameters, then checking which urls reach a mock server and which are rescheduled. The
 * dispatcher answers 204 for any path starting with "/ok" and 500 for everything else, so each
 * url's success or failure follows from its path alone. After a run, the test polls the
 * JobScheduler's pending jobs until the leftover urls match the expected set. Each job carries
 * "timestamp####url" strings under "key_urls". setUp initializes SspSdk with the app's file
 * provider authority before each test.
 */
package org.lorvaria.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report job replays queued urls; failures stay queued, expired and bad entries go. */
@RunWith(RobolectricTestRunner.class)
public class SspAdReportJobServiceTest {
  private final MockWebServer server = new MockWebServer();
  private Application app;

  @Before
  public void setUp() throws Exception {
    server.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Only the path prefix decides the code. "/ok-later" would also get 204 if it were ever
        // requested, which is what makes its absence in the bad-timestamp test meaningful.
        return new MockResponse().setResponseCode(request.getPath().startsWith("/ok") ? 204 : 500);
      }
    });
    server.start();
    app = RuntimeEnvironment.getApplication();
    SspSdk.init(app, app.getPackageName() + ".sspfileProvider");
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * The widest declared constructor is chosen, and on a tie the first one found wins because the
   * test is strictly greater. The PersistableBundle slot gets the extras, int slots get 0 and
   * boolean slots get false. Parameters of any other type stay null.
   */
  private static JobParameters params(String... urls) throws Exception {
    PersistableBundle extras = new PersistableBundle();
    extras.putStringArray("key_urls", urls);
    Constructor<?> widest = null;
    for (Constructor<?> constructor : JobParameters.class.getDeclaredConstructors()) {
      if (widest == null || constructor.getParameterCount() > widest.getParameterCount()) {
        widest = constructor;
      }
    }
    Object[] args = new Object[widest.getParameterCount()];
    Class<?>[] types = widest.getParameterTypes();
    for (int i = 0; i < args.length; i++) {
      if (types[i] == PersistableBundle.class) {
        args[i] = extras;
      } else if (types[i] == int.class) {
        args[i] = 0;
      } else if (types[i] == boolean.class) {
        args[i] = false;
      }
    }
    widest.setAccessible(true);
    return (JobParameters) widest.newInstance(args);
  }

  /**
   * Each pending job must have been scheduled with REPORT_INTERVAL as its minimum latency. Only
   * the part after the first "####" is kept, so a rescheduled entry without a timestamp prefix
   * would throw here.
   */
  private Set<String> pendingUrls() {
    JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    Set<String> urls = new HashSet<>();
    for (JobInfo job : scheduler.getAllPendingJobs()) {
      assertEquals(SspAdReportJobService.REPORT_INTERVAL, job.getMinLatencyMillis());
      for (String entry : job.getExtras().getStringArray("key_urls")) {
        urls.add(entry.split("####")[1]);
      }
    }
    return urls;
  }

  /**
   * onStartJob must return true, which by the JobService contract means the work goes on after the
   * call returns.
   */
  private void run(String... urls) throws Exception {
    SspAdReportJobService service = Robolectric.buildService(SspAdReportJobService.class).create().get();
    service.onBind(new Intent());
    assertTrue(service.onStartJob(params(urls)));
  }

  @Test
  public void eachUrlFormIsReportedAndOnlyLiveFailuresStayQueued() throws Exception {
    long now = System.currentTimeMillis();
    long thirteenHoursAgo = now - TimeUnit.HOURS.toMillis(13);
    String ok = server.url("/ok").toString();
    String failing = server.url("/fail").toString();
    String plain = server.url("/plain").toString();
    String expired = server.url("/expired").toString();
    // Four requests are awaited, one for each entry that names a server url, so the 13-hour-old
    // entry is still sent. "a####b####c" names no server url. Only failing and plain are expected
    // back in the queue. Plain must come back with a timestamp added, since pendingUrls splits on
    // the separator.
    run(now + "####" + ok, now + "####" + failing, plain, thirteenHoursAgo + "####" + expired, "a####b####c");

    for (int i = 0; i < 4; i++) {
      assertTrue(server.takeRequest(5, TimeUnit.SECONDS) != null);
    }
    Set<String> expected = new HashSet<>(Arrays.asList(failing, plain));
    // Polls up to 50 times at about 100 ms each, because rescheduling follows the responses and
    // does not happen on the test thread.
    for (int i = 0; i < 50 && !expected.equals(pendingUrls()); i++) {
      waitForReports();
    }
    assertEquals(expected, pendingUrls());
  }

  @Test
  public void badTimestampStopsTheRun() throws Exception {
    String later = server.url("/ok-later").toString();
    // A non-numeric timestamp in the first entry is expected to stop the whole run before any
    // request goes out, including the well-formed "/ok-later" entry. The five waits give
    // background work time to send something if it were going to.
    run("soon####" + server.url("/fail").toString(), later);
    for (int i = 0; i < 5; i++) {
      waitForReports();
    }
    assertEquals(0, server.getRequestCount());
  }

  private static void waitForReports() throws InterruptedException {
    // the job reports on the library's background executor
    Thread.sleep(100);
    // After the sleep, idling the main looper runs anything queued on it, so work handed back to
    // the main thread also completes.
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
  }
}

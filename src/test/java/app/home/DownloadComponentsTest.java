/*
 * Checks that DownloadComponents returns the download library's job services, service and
 * receiver, and that the manifest Robolectric loads declares them with the expected protection.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.apollo.downloadlibrary.DownloadJobService;
import com.apollo.downloadlibrary.DownloadReceiver;
import com.apollo.downloadlibrary.DownloadRetryJobService;
import com.apollo.downloadlibrary.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download library's components, as declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class DownloadComponentsTest {

    @Test
    public void componentsAreTheDeclaredLibraryClasses() throws PackageManager.NameNotFoundException {
        assertEquals(DownloadJobService.class, DownloadComponents.downloadJobServiceClass());
        assertEquals(DownloadRetryJobService.class, DownloadComponents.downloadRetryJobServiceClass());
        assertEquals(DownloadService.class, DownloadComponents.downloadServiceClass());
        assertEquals(DownloadReceiver.class, DownloadComponents.downloadReceiverClass());

        Context ctx = RuntimeEnvironment.getApplication();
        PackageManager pm = ctx.getPackageManager();
        // Both job services must be protected by BIND_JOB_SERVICE, because the platform refuses to
        // schedule jobs on a service that lacks it.
        for (Class<?> job : new Class<?>[]{DownloadComponents.downloadJobServiceClass(),
                DownloadComponents.downloadRetryJobServiceClass()}) {
            ServiceInfo info = pm.getServiceInfo(new ComponentName(ctx, job), 0);
            assertEquals("android.permission.BIND_JOB_SERVICE", info.permission);
        }
        // getServiceInfo and getReceiverInfo throw NameNotFoundException for an undeclared class,
        // which fails the test; the service and the receiver must both be unexported.
        assertFalse(pm.getServiceInfo(new ComponentName(ctx, DownloadComponents.downloadServiceClass()), 0).exported);
        assertFalse(pm.getReceiverInfo(new ComponentName(ctx, DownloadComponents.downloadReceiverClass()), 0).exported);
    }
}

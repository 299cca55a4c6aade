/*
 * Exposes the download library's two job services, its service and its broadcast receiver as Class
 * objects, typed only by their Android base classes, so callers work with platform types rather
 * than the library's own classes.
 */
package app.home;

import android.app.Service;
import android.app.job.JobService;
import android.content.BroadcastReceiver;

import com.apollo.downloadlibrary.DownloadJobService;
import com.apollo.downloadlibrary.DownloadReceiver;
import com.apollo.downloadlibrary.DownloadRetryJobService;
import com.apollo.downloadlibrary.DownloadService;

public class DownloadComponents {

    /**
     * Both job-service accessors return subclasses of JobService, the platform's JobScheduler base
     * class.
     */
    public static Class<? extends JobService> downloadJobServiceClass() {
        return DownloadJobService.class;
    }

    public static Class<? extends JobService> downloadRetryJobServiceClass() {
        return DownloadRetryJobService.class;
    }

    public static Class<? extends Service> downloadServiceClass() {
        return DownloadService.class;
    }

    public static Class<? extends BroadcastReceiver> downloadReceiverClass() {
        return DownloadReceiver.class;
    }

}

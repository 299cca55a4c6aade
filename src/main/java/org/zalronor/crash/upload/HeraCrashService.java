/*
 * Runs a crash upload on the IntentService worker thread and broadcasts the outcome on
 * "org.zalronor.crashguard.check" with result, reason and process extras. Requests without a data
 * source are limited to one per hour, using the stored "l_u_t" time and a static flag. Requests
 * with a data source skip that limit. The process is killed when the service is destroyed.
 */
package org.zalronor.crash.upload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;

import app.home.SpHelper;

public class HeraCrashService extends IntentService {
    private static boolean uploading;

    public HeraCrashService() {
        super("hera.uploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            sendResult(false, "null intent");
            return;
        }

        final UploadBean uploadBean = (UploadBean) intent.getSerializableExtra("upload_bean");
        if (uploadBean == null) {
            sendResult(false, "no bean");
            return;
        }

        boolean uploaded;
        final long currentTime = System.currentTimeMillis();
        if (uploadBean.dataSource == null) {
            // The static flag lasts as long as the process and is set at the start of every
            // upload.
            if (uploading) {
                sendResult(false, "too often");
                return;
            }
            final long lastTime = SpHelper.getLong(this, "l_u_t", 0L);
            // 60 * 60000 ms is one hour. A request 30 minutes after the last stored time is
            // rejected.
            if (currentTime - lastTime < 60 * 60000) {
                sendResultWithProcess(false, "too often", intent.getStringExtra("process"));
                return;
            }
        }
        uploading = true;

        // The time is stored before uploading, so a failed attempt also restarts the hour.
        SpHelper.putLong(this, "l_u_t", currentTime);

        uploaded = new CrashUploader(getApplicationContext(), uploadBean).uploadAll();

        sendResult(uploaded, "network");
    }


    private void sendResult(boolean result, String msg) {
        sendResultWithProcess(result, msg, null);
    }

    private void sendResultWithProcess(boolean result, String msg, String process) {
        Intent intent = new Intent("org.zalronor.crashguard.check");
        intent.putExtra("result", result);
        intent.putExtra("reason", msg);
        intent.putExtra("process", process);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The whole process ends once the IntentService has finished its queued intents and
        // stopped.
        Process.killProcess(Process.myPid());
    }
}

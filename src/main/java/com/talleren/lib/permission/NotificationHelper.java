package com.talleren.lib.permission;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.home.AppInfoUtils;

import com.talleren.lib.permission.internal.R;

import java.util.concurrent.TimeUnit;

public class NotificationHelper {

    private final static long DISMISS_DELAY = TimeUnit.SECONDS.toMillis(1);
    /**
     * Handler() binds to the looper of the thread that loads this class, so the class must first
     * be used on a thread with a looper.
     */
    private final static Handler dismissHandler = new NotificationHandler();

    /**
     * Only cancels the timer; a shown notification stays until dismissNotification.
     */
    public static void cancelDismiss() {
        if (dismissHandler != null) {
            dismissHandler.removeCallbacksAndMessages(null);
        }
    }

    public static void dismissNotification(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The tag and id must match the ones used in showLockNotification.
            nm.cancel("AA_TAG1", 10101);
        } catch (Exception e) {
            LogUtils.report("dismiss_notification_error");
        }
    }

    public static void showNotification(Context context, PendingIntent pendingIntent) {
        showLockNotification(context,pendingIntent, R.layout.permission_locker_layout_notify, R.drawable.permission_close);
    }

    public static void showLockNotification(Context context, PendingIntent pendingIntent, int layoutID, int iconID) {
        final String channelID = "sm_lkr_ntf_hl_pr_chn_id_7355608";
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建渠道
            if (nm.getNotificationChannel(channelID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(channelID, "super me", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("");
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setShowBadge(false);
                notificationChannel.setSound(null, null);
                //绕道免勿扰拦截
                notificationChannel.setBypassDnd(true);
                nm.createNotificationChannel(notificationChannel);
            }
        }
        // Cancelled first so a new post replaces any earlier one.
        nm.cancel("AA_TAG1", 10101);
        Notification notification = new NotificationCompat.Builder(context, channelID)
                .setSmallIcon(iconID)
                .setFullScreenIntent(pendingIntent, true)
                .setCustomContentView(new RemoteViews(context.getPackageName(), layoutID))
                .build();
        nm.notify("AA_TAG1", 10101, notification);
        // Each show restarts the 1-second countdown; only the latest one dismisses.
        dismissHandler.removeMessages(101);
        dismissHandler.sendEmptyMessageDelayed(101, DISMISS_DELAY);
    }

    static class NotificationHandler extends Handler {

        private NotificationHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                dismissNotification(AppInfoUtils.getContext());
            }
        }
    }
}

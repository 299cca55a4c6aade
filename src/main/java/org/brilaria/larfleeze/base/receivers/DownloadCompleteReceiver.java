package org.brilaria.larfleeze.base.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.card.ApkInstaller;
import app.home.AppContext;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    public Set<Long> pendingDownloadIds = new HashSet<>();

    public static class InstanceHolder {
        public static final DownloadCompleteReceiver INSTANCE = new DownloadCompleteReceiver();
    }

    public static DownloadCompleteReceiver getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addPendingDownload(long downloadId) {
        if (pendingDownloadIds == null) {
            pendingDownloadIds = new HashSet<>();
        }
        pendingDownloadIds.add(downloadId);
        // Nothing else registers this receiver: it listens from the first pending download on.
        if (!registered) {
            registered = true;
            AppContext.getContext().registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    public boolean registered;

    private DownloadCompleteReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (!pendingDownloadIds.contains(downloadId)) {
                return;
            }
            pendingDownloadIds.remove(downloadId);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            String mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }

            if (!"application/vnd.android.package-archive".equals(mimeType)) {
                return;
            }
            Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
            try {
                ApkInstaller.install(context, getDownloadedFile(context, downloadId));
            } catch (Exception e) {
                Log.e("DownloadCompleteReceiver", "Install failed for download " + downloadId, e);
                Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static File getDownloadedFile(Context context, long id) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        File file = null;
        if (id != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String downloadFileLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(downloadFileLocalUri)) {
                        file = new File(Uri.parse(downloadFileLocalUri).getPath());
                    }
                }
                cursor.close();
            }
        }
        return file;
    }
}

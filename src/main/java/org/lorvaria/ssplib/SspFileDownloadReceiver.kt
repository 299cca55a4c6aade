/*
 * Relays DownloadManager completion broadcasts to one-shot callbacks keyed by download id, and
 * forwards notification-click broadcasts to a shared listener. `register` stores a callback and
 * the listener in companion-object state and registers the single `instance` on the application
 * context. It registers only once, however many downloads are pending. `onReceive` looks up the
 * finished download's status and removes and invokes its callback. Once the callback map is empty,
 * the receiver unregisters itself.
 */
package org.lorvaria.ssplib

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

class SspFileDownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The status filter matches rows that are either successful or failed, so a download
            // that has not reached a final state returns an empty cursor and no callback runs.
            manager.query(DownloadManager.Query().setFilterById(downloadId).setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL or DownloadManager.STATUS_FAILED))
                    .use {
                        if (it.moveToFirst()) {
                            val status = it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            // The callback is removed before it is invoked, so each id's callback
                            // runs at most once even if the broadcast repeats.
                            val callback = instance.removeCallback(context, downloadId)
                            if (callback != null) {
                                callback(status == DownloadManager.STATUS_SUCCESSFUL)
                            }
                        }
                    }
            // This runs for every completion broadcast, whether or not a matching row or callback
            // was found.
            onDownloadCompleteListener.onDownloadComplete()
            downloadCompleted = true
        } else if (intent.action == "intent.notify.click.operation" && downloadCompleted) {
            try {
                onDownloadCompleteListener.onDownloadClick()
            } catch (e: java.lang.Exception) {
                if (DebugFlag.ENABLED) {
                    Log.d("SspLibAA", "onReceive(): Exception", e)
                }
            }
        }
    }

    private fun removeCallback(context: Context, id: Long): ((Boolean) -> Unit)? {
        val callback = callbacks.remove(id)
        // The `registered` check keeps `unregisterReceiver` from being called twice once the last
        // pending callback is gone.
        if (registered && callbacks.isEmpty()) {
            context.applicationContext.unregisterReceiver(this)
            registered = false
        }
        return callback
    }

    fun register(context: Context, id: Long, downloadListener: SspDownloadListener, callback: (Boolean) -> Unit) {
        // Each call replaces the shared listener, so the most recent registration's listener
        // receives all later events.
        onDownloadCompleteListener = downloadListener
        callbacks[id] = callback
        if (!registered) {
            val filter = IntentFilter().apply {
                addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                addAction("intent.notify.click.operation")
            }
             context.applicationContext.registerReceiver(this, filter)
            registered = true
        }
    }

    companion object {
        var registered = false
        lateinit var onDownloadCompleteListener : SspDownloadListener
        var downloadCompleted = false
        val instance = SspFileDownloadReceiver()
        val callbacks = mutableMapOf<Long, (Boolean) -> Unit>()
    }
}

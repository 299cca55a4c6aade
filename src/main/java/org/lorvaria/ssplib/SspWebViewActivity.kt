/*
 * Shows an ad's web content in `SspAdWebController` and handles downloads started from that page.
 * `launch` parks the `SspAdOffer` in `pendingAds` under the URL string, and `onCreate` takes it
 * back out. `onCreate` reuses the offer's cached session controller if there is one, otherwise it
 * builds and loads a new controller. APK downloads go to `AdDownloader`. Other downloads go
 * through DownloadManager: on Android 6 and later the user picks a folder first, and the request
 * parameters wait in fields (saved across recreation) until the picker result arrives. A
 * completion callback copies the downloaded file to its destination, then removes the
 * DownloadManager entry.
 */
package org.lorvaria.ssplib

import android.app.Activity
import android.app.DownloadManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Environment
import android.provider.DocumentsContract
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import org.lorvaria.ssplib.AdReporter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class SspWebViewActivity : AppCompatActivity() {

    private var webController: SspAdWebController? = null
    private var downloadUrl: String? = null
    private var fileName: String? = null
    private var mimeType: String? = null
    private var userAgent: String? = null
    private var adOffer : SspAdOffer? = null
    private var adReporter : AdReporter? = null

    private var listener : SspDownloadListener = EmptyDownloadListener()

    /**
     * Configure the download listener and intercept any download events initiated by the web view
     */
    private fun configureDownloadListener() {
        // The extension is derived from the MIME type. For "apk", nothing is started unless there
        // is an ad offer and the URL has a last path segment. The fourth argument is true when the
        // offer's application id is not blank.
        webController!!.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            if ("apk" == MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)) {
                // AA download
                adOffer?.let {
                    val applicationId = it.adApplicationId
                    Uri.parse(url).lastPathSegment?.let { filename -> AdDownloader.INSTANCE.startDownload(applicationContext, it, !applicationId.isBlank(), url, applicationId, filename) }
                }
                return@DownloadListener
            }

            // The name is guessed from the URL, Content-Disposition and MIME type. Below API 23 it
            // is joined to the public Downloads directory and passed as a plain file path.
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)

            // From Android 6 on, the user picks the download location
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Store temporarily the parameters of the downloads
                downloadUrl = url
                // These fields carry the request across the asynchronous folder picker until
                // `onActivityResult` consumes them.
                this.fileName = fileName
                this.mimeType = mimeType
                this.userAgent = userAgent

                // Ask user for download location
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                // Request code 101 must match the check in `onActivityResult`.
                startActivityForResult(intent, 101)

                // Display alert for download location
                try {
                    // Any failure to show the hint toast is ignored, so the picker still opens.
                    Toast.makeText(applicationContext, getString(R.string.ssp_web_select_download_path), Toast.LENGTH_LONG).show()
                } catch (_: Exception) {

                }
            } else {
                // API < 23
                // Default downloads directory
                download(url, fileName, mimeType, userAgent, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).toString(), true)
            }
        })
    }

    /**
     * Activity result callback for "tree openers"
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Download
        if (requestCode == 101 && resultCode == AppCompatActivity.RESULT_OK) {
            // Both the result intent and its data URI are asserted non-null on RESULT_OK.
            val treeUri = data!!.data!!

            // Persist permissions for this URI
            contentResolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The document URI of the tree root makes `createDocument` place the new file directly
            // in the folder the user chose.
            val docUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri))
            // If `createDocument` returns null, no download starts. Otherwise the new document's
            // URI string becomes the destination, with `isFilePath` false.
            DocumentsContract
                    .createDocument(contentResolver, docUri, mimeType!!, fileName!!)
                    ?.let {
                        // Finally start the download
                        download(downloadUrl!!, fileName!!, mimeType!!, userAgent!!, it.toString(), false)
                    }
        }
    }

    /**
     * WebViewController's back press handler - it will return true if the web view has captured the event
     * If not, then the event will be sent to the default Android back press handler
     */
    override fun onBackPressed() {
        // The web view gets the first chance to consume back, for example to navigate its own
        // history.
        if (webController?.handleBackPress() == true) {
            return
        }

        super.onBackPressed()
    }

    companion object {
        /**
         * Entries are keyed by URL string and removed in `onCreate`, so each parked offer is
         * picked up at most once.
         */
        val pendingAds = mutableMapOf<String, SspAdOffer>()
        fun launch(context: Context, url: String, adOffer: SspAdOffer) {
            pendingAds[url] = adOffer
            val intent = Intent()
            intent.setClass(context, SspWebViewActivity::class.java)
            intent.data = Uri.parse(url)
            // A non-Activity context has no task to start into, so `FLAG_ACTIVITY_NEW_TASK` is
            // required.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restore the pending download parameters kept while the folder picker was open
        savedInstanceState?.let {
            downloadUrl = it.getString("downloadUrl")
            fileName = it.getString("fileName")
            mimeType = it.getString("mimeType")
            userAgent = it.getString("userAgent")
        }

        // When the keyguard is up, the activity is shown over the lock screen: through a window
        // flag below API 27, and through `setShowWhenLocked` from API 27 on.
        if (isDeviceLocked(this)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            } else {
                setShowWhenLocked(true)
            }
        }

        // the URI to load
        val url = getIntent().data
        // Without a URI there is nothing to show, so the activity closes immediately.
        url ?: run {
            finish()
            return
        }

        // Log the url
        if (DebugFlag.ENABLED) Log.i("SspLibAA", "SspWebViewActivity -> url: $url")
        var haveCachedView = false

        // Check to see if this is an ad
        val key = intent.data.toString()
        // The lookup key is the string form of the intent's data URI.
        adOffer = pendingAds.remove(key)
        adOffer?.let {
            // An existing session means a controller that was already loaded is reused, so
            // `loadUrl` is skipped further down.
            it.session?.let {
                session ->
                haveCachedView = true
                webController = session
            }
        }

        // The reporter is bound even when no offer was found, in which case the offer passed is
        // null.
        adReporter = AdReporter()
        adReporter?.bind(adOffer, key)
        if (!haveCachedView) {
            webController = SspAdWebController(this, adReporter, adOffer)
        }

        // The download listener is attached before the view is created and the controller is
        // initialised.
        configureDownloadListener()
        // `createView` runs before `init`, and `loadUrl` runs last, only for a new controller.
        setContentView(webController!!.createView())
        webController!!.init()
        if (!haveCachedView) {
            webController!!.loadUrl(url.toString())
        }
    }

    fun isDeviceLocked(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (keyguardManager.isKeyguardLocked) {
            return true
        }
        return false
    }

    private fun download(url: String, fileName: String, mimeType: String, userAgent: String, destination: String, isFilePath: Boolean) {
        if (DebugFlag.ENABLED) {
            Log.i("SspLibAA", "SspWebViewActivity -> download: $url")
            Log.v("SspLibAA", "SspWebViewActivity -> download, destination: $destination")
        }
        val request = DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimeType)
        // Cookies from the web view's CookieManager and its user agent are forwarded, so the
        // download request carries the same session as the page.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
        request.addRequestHeader("User-Agent", userAgent)
        request.setTitle(fileName)
        // Track down onDownloadComplete event
        val dm = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The enqueue id keys the completion callback in `SspFileDownloadReceiver`.
        val enqueue = dm.enqueue(request)

        // The callback receives true only when the download's final status is successful.
        SspFileDownloadReceiver.instance.register(this, enqueue, listener) {
            if (it) {
                // Copy download file to the destination folder using InputStreams
                try {
                    // Discard the download if its file descriptor reports an error
                    val hasError = dm.openDownloadedFile(enqueue).use { pfd ->
                        pfd.canDetectErrors() && runCatching { pfd.checkError() }.isFailure
                    }
                    if (hasError) {
                        // A faulty download is removed from DownloadManager without copying.
                        dm.remove(enqueue)
                        return@register
                    }

                    // Get output stream - a file path or a content Uri
                    val outputStream = if (isFilePath) {
                        // The destination is an absolute path of the downloaded file
                        FileOutputStream(File(destination))
                    } else {
                        // The destination is a Uri
                        contentResolver.openOutputStream(Uri.parse(destination))
                    }

                    // Get input stream
                    outputStream?.use { fileOut ->
                        ParcelFileDescriptor.AutoCloseInputStream(dm.openDownloadedFile(enqueue)).use { fileIn ->
                            fileIn.copyTo(fileOut)
                        }
                    }

                    // Delete download
                    dm.remove(enqueue)
                } catch (e: Exception) {
                    // Copy errors are only logged in debug builds. The DownloadManager entry stays
                    // in place because `remove` is reached only after a successful copy.
                    if (DebugFlag.ENABLED) {
                        Log.w("SspLibAA", "SspWebViewActivity -> download: copy file error", e)
                    }
                }
            }
        }

        try {
            // Display toast that download has started
            Toast.makeText(this, getString(R.string.ssp_ad_start_download), Toast.LENGTH_LONG).show()
        } catch (_: java.lang.Exception) {

        }
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        // A long press on back bypasses the web view's history handling and goes straight to the
        // default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onBackPressed()
            return true
        }
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These values are restored in `onCreate`, so the picker result can still be served if the
        // activity was recreated meanwhile.
        outState.putString("downloadUrl", downloadUrl)
        outState.putString("fileName", fileName)
        outState.putString("mimeType", mimeType)
        outState.putString("userAgent", userAgent)
    }

    override fun onStart() {
        super.onStart()
        webController?.onStart()
    }

    override fun onStop() {
        super.onStop()
        webController?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        webController?.onDestroy()
    }

    /**
     * A no-op listener passed to the receiver, so completion and click events have somewhere to
     * go.
     */
    private class EmptyDownloadListener : SspDownloadListener {
        override fun onDownloadComplete() {

        }

        override fun onDownloadClick() {

        }

    }
}

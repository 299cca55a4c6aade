/*
 * Sends crash reports to bean.uploadUrl in three passes: a fresh native report from the bean's
 * data source, then zipped Java crash files on disk, then native reports stored earlier. Each body
 * is Base64 of the report, then "@", then Base64 of a key or log text. App and device metadata
 * travel Base64-encoded in the URL's p parameter. File names prefixed "Native_" or "Ext_" record
 * the crash type. uploadAll returns false when the bean is null or the fresh native upload fails.
 * Otherwise it returns true only if every queued crash file was uploaded or dropped.
 */
package org.zalronor.crash.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.home.CommonUtils;
import app.home.CrashData;
import app.home.CrashDataSource;
import app.home.CrashFileManager;
import app.home.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CrashUploader {

    private final Context context;

    private final UploadBean bean;

    public CrashUploader(Context context, UploadBean bean) {
        this.context = context;
        this.bean = bean;
    }

    private static boolean sendRequest(RequestBody body, UploadRequest uploadRequest) {
        boolean uploaded = true;
        Response response = null;
        try {
            // A new client is built for each request, with 10 s connect, 60 s write and 30 s read
            // timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            String url = uploadRequest.baseUrl + "?p=" + uploadRequest.payload;

            Request.Builder builder = new Request.Builder();
            builder.removeHeader("User-Agent");
            builder.header("User-Agent", CommonUtils.userAgent.get());
            builder.url(url).post(body);
            // execute blocks the calling thread. Any exception leaves response null, which counts
            // as a failure below.
            response = client.newCall(builder.build()).execute();
        } catch (Throwable ignored) {

        }
        // A response outside the 2xx range also counts as not uploaded.
        if (response == null || !response.isSuccessful()) {
            uploaded = false;
        }

        if (response != null) {
            // The response is closed to release its connection, whatever the outcome.
            response.close();
        }
        return uploaded;
    }

    /**
     * URL-safe, unpadded and unwrapped, so "a" encodes as "YQ" rather than "YQ==".
     */
    private static String encodeBase64(String data) {
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")),
                Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data,
                Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * The request is kept together with the outcome so the caller can pass reportKey to
     * markUploaded.
     */
    private static class UploadResult {
        public final UploadRequest request;
        public final boolean success;

        private UploadResult(UploadRequest request, boolean success) {
            this.request = request;
            this.success = success;
        }
    }

    static class UploadRequest {
        public final String baseUrl;
        public final String payload;
        /**
         * Holds key1 from buildRequest, which includes the request time.
         */
        public final String reportKey;

        private UploadRequest(String baseUrl, String payload, String reportKey) {
            this.baseUrl = baseUrl;
            this.payload = payload;
            this.reportKey = reportKey;
        }
    }

    /**
     * The "Native_" prefix matches getCrashType, so a saved native file is read back as NATIVE.
     */
    private File resolveFile(UploadBean bean, File src) {
        final CommonUtils.CrashType crashType = CommonUtils.typeOf(bean);
        switch (crashType) {
            case NATIVE:
                return new File(src.getParentFile(), "Native_" + src.getName());
            default:
                return src;
        }
    }

    /**
     * Names with neither prefix count as NORMAL.
     */
    private CommonUtils.CrashType getCrashType(File file) {
        if (file.getName().startsWith("Native_")) {
            return CommonUtils.CrashType.NATIVE;
        } else if (file.getName().startsWith("Ext_")) {
            return CommonUtils.CrashType.SILENT;
        } else {
            return CommonUtils.CrashType.NORMAL;

        }
    }

    boolean uploadAll() {

        if (bean == null) {
            return false;
        }

        // CrashFileManager is set up before any save, list or load call below.
        CrashFileManager.init(context);

        CrashDataSource dataSource = bean.dataSource;
        if (dataSource != null) {
            boolean savedNative;
            final CrashData data = collectNativeData(dataSource);
            // Missing or empty content skips the fresh native step.
            if (data != null && data.content != null && data.content.length > 0) {
                UploadResult response = uploadNativeReport(data.key, data.content, bean);
                String reportKey = response.request.reportKey;
                if (response.success && reportKey != null) {
                    savedNative = false;
                    dataSource.markUploaded(context, data.key, reportKey);
                } else {
                    savedNative = true;
                }
                if (savedNative) {
                    // After a failed upload, the data source is written to a file named after it,
                    // with the native prefix added by resolveFile.
                    File file = FileHelper.getFile(context, dataSource.getName());
                    file = resolveFile(bean, file);
                    CrashFileManager.saveDataSource(context, dataSource, file);
                }
                // The in-memory source is cleared in both cases, since a failure has already been
                // saved to disk.
                dataSource.clear();

                // A failed fresh native upload ends the run early, so queued files wait for a
                // later run.
                if (savedNative) {
                    CrashFileManager.cleanup(context);
                    return false;
                }
            }
        }

        FileHelper.createDirs(context);
        final List<File> queue = CrashFileManager.listCrashFiles(context);
        int all = queue.size();
        int uploadedJava = 0;
        int cleaned = 0;
        // Each queued file must be a zip holding crash/crash.log. A zip without that entry throws
        // IOException and is deleted like an unreadable one.
        for (File file : queue) {
            InputStream data = null;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(file);
                ZipEntry entry = zipFile.getEntry("crash/crash.log");
                if (entry == null) {
                    throw new IOException("this zip\u00a0not contains crash.log.");
                } else {
                    data = zipFile.getInputStream(entry);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    CommonUtils.copy(data, out);
                    // The crash.log bytes form the report, and the crash type comes from the
                    // file's prefix.
                    final boolean uploadSuccess = uploadJavaReport(file, out.toByteArray(), new UploadBean(bean, getCrashType(file)));
                    // A failed upload keeps the file for a later run and counts in neither total.
                    if (uploadSuccess) {
                        uploadedJava++;
                        file.delete();
                    }
                }
            } catch (IOException ignored) {
                // unreadable crash file: drop it
                cleaned++;
                file.delete();
            } finally {
                CommonUtils.closeQuietly(zipFile);
            }
        }
        CrashFileManager.purge(context);


        // Empty entries and successful uploads are removed through the iterator, and failures stay
        // for a later run. This pass does not affect the return value.
        for (Iterator<CrashData> iterator = CrashFileManager.loadNativeData(context, bean); iterator.hasNext(); ) {
            boolean success;
            final CrashData data = iterator.next();
            if (data == null || data.content == null || data.content.length <= 0) {
                iterator.remove();
                continue;
            }

            // This local bean hides the field and forces the NATIVE type.
            final UploadBean bean = new UploadBean(this.bean, CommonUtils.CrashType.NATIVE);

            final UploadResult result = uploadNativeReport(data.key, data.content, bean);
            success = result.success;
            if (success) {
                iterator.remove();
                ignore(data.key);
            }
        }

        // For example, with all = 5, 3 uploaded, 1 dropped and 1 failed, the sum is 4 ≠ 5, so the
        // method returns false.
        CrashFileManager.cleanup(context);
        // true when every queued crash file was either uploaded or dropped
        return uploadedJava + cleaned == all;

    }

    private CrashData collectNativeData(CrashDataSource dataSource) {
        if (dataSource == null) {
            return null;
        }

        final boolean isWifi = CommonUtils.getNetworkType(context) == CommonUtils.NetworkType.WIFI;

        CrashData data = null;
        try {
            // An IOException from load leaves data null, so uploadAll skips the fresh native step.
            data = dataSource.load(context, isWifi);
            if (data != null) {
                ignore(data.key);
            }
        } catch (IOException ignored) {

        }

        return data;
    }

    /**
     * Synchronized on the uploader, so its uploads are sent one at a time.
     */
    private synchronized UploadResult uploadNativeReport(byte[] key, byte[] data, UploadBean bean) {

        // The request key is the md5 of the raw key bytes, and the body is "data@key", with each
        // side Base64-encoded.
        UploadRequest request = buildRequest(CommonUtils.md5(key), bean, data);

        String content = encodeBase64(data) + "@" + encodeBase64(key);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), content.getBytes(Charset.forName("UTF-8")));

        return new UploadResult(request, sendRequest(requestBody, request));
    }

    private synchronized boolean uploadJavaReport(File file, byte[] data, UploadBean bean) {

        // The body is the crash.log bytes, then "@", then the file's text as returned by readText.
        UploadRequest request = buildRequest(CommonUtils.fileKey(file), bean, data);

        String log = CommonUtils.readText(file);

        // If the text cannot be read, no request is sent and false keeps the file.
        if (log == null) {
            return false;
        }

        String content = encodeBase64(data) + "@" + encodeBase64(log);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), content.getBytes(Charset.forName("UTF-8")));

        return sendRequest(requestBody, request);
    }

    UploadRequest buildRequest(String key, UploadBean bean, byte[] data) {

        // For example, product "demo" and key "k1" give md5("demo_k1_mobile").
        final String reportKey = CommonUtils.md5(bean.product + "_" + key + "_mobile");
        final String source = "android";

        // Seconds since the epoch, cast to int.
        int now = (int) (System.currentTimeMillis() / 1000);
        String id = bean.deviceId;
        // The bean's device id wins, and the one from CommonUtils is used only when it is empty.
        if (TextUtils.isEmpty(id)) {
            id = CommonUtils.deviceId(context);
        }

        final String msg =
                new String(data, Charset.forName("utf-8"));

        final String hash = Base64.encodeToString(msg.getBytes(Charset.forName("utf-8")), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);


        // Locale.US keeps the %d digits in ASCII. This query string becomes the payload that
        // sendRequest appends after "?p=".
        final String info = String.format(Locale.US,
                "sp=%s&o=%s&i=%s&v=%s&c=%s&t=%d&n=%s",
                bean.product, source, id, bean.version, bean.channel, now, reportKey);

        // key1 joins version, source, product, id, channel, reportKey and time with underscores.
        // It is returned as the request's reportKey.
        final String key1 = bean.version + "_" + source + "_" + bean.product + "_" + id + "_" + bean.channel
                + "_" + reportKey + "_" + now;

        final String payload = Base64.encodeToString(info.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);

        String url = bean.uploadUrl;

        return new UploadRequest(url, payload, key1);
    }

    private void ignore(byte[] key) {
        // no-op
    }
}

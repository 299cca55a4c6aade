/*
 * Static helpers for crash uploads. They turn files and strings into lowercase hex MD5 keys, read
 * whole files and return null instead of throwing, and give a device id with a stored fallback.
 * They also copy streams, close them quietly, and look up the crash type and the current kind of
 * network.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.zalronor.crash.upload.UploadBean;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Helpers of the crash uploader.
 */
public class CommonUtils {

    public enum CrashType {
        NORMAL, NATIVE, SILENT
    }

    public enum NetworkType {
        WIFI, MOBILE, NONE
    }

    /**
     * The User-Agent of report uploads: the system's http.agent, or one in the same form.
     */
    public static final UserAgent userAgent = new UserAgent();

    public static class UserAgent {
        private String value;

        /**
         * Synchronized, so when first calls run at the same time the value is still computed and
         * kept once; later calls return the cached string.
         */
        public synchronized String get() {
            if (value == null) {
                String agent = System.getProperty("http.agent");
                value = TextUtils.isEmpty(agent)
                        ? "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")"
                        : agent;
            }
            return value;
        }
    }

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte print as two hex digits, so the result
                // is always 32 lowercase characters; for example, byte -1 gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        // Hashing the UTF-8 bytes gives the same key for the same text whatever the device's
        // default charset.
        return md5(text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * The key of a queued crash file: the md5 of its content, or of its name when it cannot be read.
     */
    public static String fileKey(File file) {
        byte[] content = readBytes(file);
        // Two unreadable files with the same name get the same key.
        return content != null ? md5(content) : md5(file.getName());
    }

    public static String readText(File file) {
        byte[] content = readBytes(file);
        return content != null ? new String(content, Charset.forName("UTF-8")) : null;
    }

    private static byte[] readBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // in is still null when opening the file failed, and closeQuietly skips a null.
            closeQuietly(in);
        }
    }

    /**
     * ANDROID_ID, or a random id kept in the reporter's preferences when the system has none.
     */
    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // When there is no ANDROID_ID, the generated id is saved with commit, which writes
        // synchronously. It is on disk before it is returned, so later calls read back the same
        // id.
        SharedPreferences prefs = SpHelper.prefs(context);
        id = prefs.getString("d_id", null);
        if (id == null) {
            // A UUID without its dashes is 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("d_id", id).commit();
        }
        return id;
    }

    /**
     * Both streams are left open; the caller closes them.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static CrashType typeOf(UploadBean bean) {
        // A report with no type counts as a normal crash.
        return bean.type != null ? bean.type : CrashType.NORMAL;
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Any connected network that is not Wi-Fi, ethernet included, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }
}

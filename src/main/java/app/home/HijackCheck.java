package app.home;

import android.content.Context;

import bolts.TaskCompletionSource;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Captive portal / HTTP hijack check: a page that must answer 204 with no body. A redirect, another
 * status or a body means something on the network rewrites plain HTTP.
 */
public class HijackCheck {

    /**
     * The address answering 204, a setting: the system property filesgo.hijack_check_url, else this
     * machine.
     */
    static final String DEFAULT_URL = "http://127.0.0.1/generate_204";

    /**
     * Reports 0 (clean), 2 (hijacked) or -1 (no answer) through onCode; completes taskSource with
     * a result for 0 and with an error otherwise.
     */
    public static void check(Context context, TaskCompletionSource<Void> taskSource, CheckListener listener) {
        int code = probe(System.getProperty("filesgo.hijack_check_url", DEFAULT_URL));
        if (listener != null) {
            listener.onCode(code);
        }
        if (code == 0) {
            taskSource.setResult(null);
        } else {
            taskSource.setError(new Exception("hijack check " + code));
        }
    }

    static int probe(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            int status = connection.getResponseCode();
            if (status == 204 || (status == 200 && connection.getContentLength() == 0)) {
                return 0;
            }
            return 2;
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

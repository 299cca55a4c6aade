package app.home;

import bolts.Task;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Measures the network response time with one small HTTP request on a background thread.
 */
public class PingTimeHelper {

    /**
     * The address of the small page to time, a setting: the system property filesgo.ping_url, else
     * this machine.
     */
    static final String DEFAULT_URL = "http://127.0.0.1/generate_204";

    public interface PingTimeListener {
        /** The response time in milliseconds; not called when there is no answer. */
        void onPingTime(int responseTime);

        void onPingDone();
    }

    public static void measure(final PingTimeListener listener) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                HttpURLConnection connection = null;
                try {
                    long start = System.nanoTime();
                    connection = (HttpURLConnection) new URL(System.getProperty("filesgo.ping_url", DEFAULT_URL)).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setUseCaches(false);
                    connection.getResponseCode();
                    int time = (int) Math.max(1, (System.nanoTime() - start) / 1000000);
                    if (listener != null) {
                        listener.onPingTime(time);
                    }
                } catch (Exception e) {
                    // no answer: no time to report
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (listener != null) {
                        listener.onPingDone();
                    }
                }
                return null;
            }
        });
    }
}

/*
 * Posts a list of package names to the power service on a background thread and turns its JSON
 * answer into PowerCloudItem entries. requestPowerInfo starts the work and reports to the
 * callback, while request does the blocking HTTP call and the parsing. Any failure in request
 * surfaces as a single onError.
 */
package app.home;

import android.content.Context;

import bolts.Task;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the power service which of the given packages drain the battery. The request posts
 * {"pkgs":[...]} as JSON; the answer is a JSON array of {"pkg":..., "type":...}. The service
 * address is the system property filesgo.power_api_url (127.0.0.1 for a run here); without it the
 * request fails.
 */
public class PowerApiManager {

    public interface Callback {
        /** list is a List&lt;PowerCloudItem&gt; */
        void onSuccess(Object list);

        void onError(Exception e);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Context context;

    public PowerApiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns at once; onSuccess or onError runs on the background thread, not the caller's, so a
     * callback that touches views has to move back to the main thread itself.
     */
    public void requestPowerInfo(final List<String> pkgs, final Callback callback) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    List<PowerCloudItem> items = request(pkgs);
                    callback.onSuccess(items);
                } catch (Exception e) {
                    callback.onError(e);
                }
                return null;
            }
        });
    }

    private List<PowerCloudItem> request(List<String> pkgs) throws Exception {
        String url = System.getProperty("filesgo.power_api_url");
        // A missing or empty address fails before any network use and reaches the callback as
        // onError.
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("no power service address");
        }
        JSONObject body = new JSONObject();
        body.put("pkgs", new JSONArray(pkgs));
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(body.toString(), JSON)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Any non-2xx status, or a missing body, becomes an exception carrying the status
            // code; the try block closes the response either way.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("power service answered " + response.code());
            }
            JSONArray array = new JSONArray(response.body().string());
            List<PowerCloudItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PowerCloudItem item = new PowerCloudItem();
                // An entry without "pkg" throws and fails the whole request; a missing "type"
                // becomes 0.
                item.pkg = o.getString("pkg");
                item.type = o.optInt("type");
                items.add(item);
            }
            return items;
        }
    }
}

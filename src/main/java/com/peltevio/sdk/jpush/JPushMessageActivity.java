/*
 * Handles taps on offline push notifications. It reads a JSON payload from the launch intent, maps
 * five of its keys into a JOfflineMessage and passes that to the registered callback. It then
 * closes itself straight away without showing any UI.
 */
package com.peltevio.sdk.jpush;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光离线推送
 */

public class JPushMessageActivity extends Activity {
    public static final String TAG = "push.w.jpush.jpma";
    public static final boolean DEBUG = JPushInit.DEBUG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = null;
        // The payload comes from the intent's data URI first. The "JMessageExtra" extra is read
        // only when there is no URI or the URI converts to an empty string.
        Uri datas = getIntent().getData();
        if (datas != null) {
            data = datas.toString();
        }
        if(TextUtils.isEmpty(data) && getIntent().getExtras()!=null){
            data = getIntent().getExtras().getString("JMessageExtra");
        }
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject obj = new JSONObject(data);
                // optString returns "" for a missing key. For example, a payload without rom_type
                // gives a romType of "" rather than null.
                String msg_id = obj.optString("msg_id");
                String n_content = obj.optString("n_content");
                String n_extras = obj.optString("n_extras");
                String n_title = obj.optString("n_title");
                String rom_type = obj.optString("rom_type");
                JOfflineMessage message = new JOfflineMessage(msg_id, n_content, n_extras, n_title,
                        rom_type);
                JPushCallback callback = JPushInit.getInstance().getCallback();
                if (callback != null) {
                    callback.onOfflineMessageClicked(this, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every path, including when there is no payload and when parsing fails, so the
        // activity never stays open.
        finish();
    }
}

/*
 * Stand-in for the JPush (Jiguang push) Android SDK, which no public registry serves.
 * Only the members the app calls; the push service itself is not present.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's service the app extends so the push channel can run in the app's process. */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

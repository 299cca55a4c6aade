/*
 * Tests the JPush bridge, where PushMessageReceiver turns SDK CustomMessage and
 * NotificationMessage objects into the app's JCustomMessage and JNotificationMessage. The receiver
 * forwards these to the JPushCallback held by the JPushInit singleton, and JPushMessageActivity
 * parses offline-notification payloads and then finishes. setUp waits for background start-up
 * work, saves the app's own callback and replaces it with a recorder that appends every event to
 * one list. The tests read that list by index, and tearDown unregisters the recorder. The last
 * test puts the saved app callback back to check that both offline and opened notifications lead
 * to the splash screen.
 */
package com.peltevio.sdk.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

import com.miletix.filesgo.Consent;
import com.miletix.filesgo.ui.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import bolts.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PushBridgeTest {
    private final List<Object> events = new ArrayList<>();
    private Context context;
    private JPushCallback appCallback;

    @Before
    public void setUp() throws InterruptedException {
        context = RuntimeEnvironment.getApplication();
        // App.onCreate registers its own callback from a background start-up module: let it land first
        ThreadPoolExecutor background = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
        // The loop polls the Bolts background executor every 10 ms until no task is active, giving
        // up after 5 seconds so a stuck start-up cannot hang the test.
        for (long end = System.currentTimeMillis() + 5000; background.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The app's callback is captured before the recorder replaces it, so the splash test can
        // register it again.
        appCallback = JPushInit.getInstance().getCallback();
        JPushInit.getInstance().init(context);
        // Each method stores either the message object itself or a tagged string, so the tests can
        // check both the order of events and their content.
        JPushInit.getInstance().registerJPushCallback(new JPushCallback() {
            public void onCustomMessageArrived(Context c, JCustomMessage m) { events.add(m); }
            public void onNotifyMessageArrived(Context c, JNotificationMessage m) { events.add(m); }
            public void onNotifyMessageOpened(Context c, JNotificationMessage m) { events.add("opened:" + m.msgId); }
            public void onMultiActionClicked(Context c, Intent data) { events.add(data); }
            public void onOfflineMessageClicked(Context c, JOfflineMessage m) { events.add(m); }
            public void onNotifyTokenArrived(Context c, String token) { events.add("token:" + token); }
        });
    }

    @After
    public void tearDown() {
        // The JPushInit singleton outlives each test, so the recorder is removed to stop it from
        // collecting events after this test ends.
        JPushInit.getInstance().registerJPushCallback(null);
    }

    @Test
    public void receiverForwardsCopiesOfSdkMessages() {
        PushMessageReceiver receiver = new PushMessageReceiver();
        CustomMessage custom = new CustomMessage();
        custom.messageId = "m1";
        custom.message = "hello";
        custom.extra = "{\"k\":1}";
        custom.title = "t";
        receiver.onMessage(context, custom);
        // The SDK object is changed after delivery; the forwarded message still reads hello, which
        // shows it holds its own copy of the fields.
        custom.message = "changed";
        JCustomMessage copy = (JCustomMessage) events.get(0);
        assertEquals("m1", copy.messageId);
        assertEquals("hello", copy.message);
        assertEquals("{\"k\":1}", copy.extra);

        NotificationMessage note = new NotificationMessage();
        note.msgId = "n1";
        note.notificationId = 7;
        note.notificationTitle = "title";
        receiver.onNotifyMessageArrived(context, note);
        JNotificationMessage arrived = (JNotificationMessage) events.get(1);
        assertEquals(7, arrived.notificationId);
        assertEquals("title", arrived.notificationTitle);
        receiver.onNotifyMessageOpened(context, note);
        receiver.onRegister(context, "reg-1");
        // An opened notification is logged by its message id and a registration by its token,
        // which become events 2 and 3.
        assertEquals("opened:n1", events.get(2));
        assertEquals("token:reg-1", events.get(3));

        // An intent without the JPush notification-action extra is not forwarded, so the event
        // count stays at 4.
        receiver.onMultiActionClicked(context, new Intent().putExtra("other", "x"));
        assertEquals(4, events.size());
        // Only an intent that carries the action extra reaches onMultiActionClicked, and the
        // callback receives that very intent.
        Intent action = new Intent().putExtra("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA", "my_extra1");
        receiver.onMultiActionClicked(context, action);
        assertEquals(action, events.get(4));
    }

    @Test
    public void offlineMessageActivityParsesDataOrExtraAndFinishes() {
        // Here the payload arrives as the intent's data URI; the numeric rom_type is expected as
        // the string 1, and the absent n_extras as an empty string.
        Intent byData = new Intent(context, JPushMessageActivity.class).setData(Uri.parse(
                "{\"msg_id\":\"42\",\"n_title\":\"Hi\",\"n_content\":\"Body\",\"rom_type\":1}"));
        Activity activity = Robolectric.buildActivity(JPushMessageActivity.class, byData).setup().get();
        assertTrue(activity.isFinishing());
        JOfflineMessage message = (JOfflineMessage) events.get(0);
        assertEquals("42", message.msgId);
        assertEquals("Body", message.msgContent);
        assertEquals("1", message.romType);
        assertEquals("", message.msgExtras);

        // Here the same kind of payload arrives as the JMessageExtra string extra instead of the
        // data URI.
        Intent byExtra = new Intent(context, JPushMessageActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"43\",\"n_extras\":\"{}\"}");
        Robolectric.buildActivity(JPushMessageActivity.class, byExtra).setup();
        assertEquals("43", ((JOfflineMessage) events.get(1)).msgId);

        // An unparsable payload still finishes the activity but adds no event, so the count stays
        // at 2.
        Activity broken = Robolectric.buildActivity(JPushMessageActivity.class,
                new Intent(context, JPushMessageActivity.class).putExtra("JMessageExtra", "not json")).setup().get();
        assertTrue(broken.isFinishing());
        assertEquals(2, events.size());
    }

    @Test
    public void appOpensSplashFromOfflineOrOpenedNotification() {
        Consent.agree();
        assertNotNull(appCallback);
        // This replaces the recorder for the rest of the test, so the app's real handling runs.
        JPushInit.getInstance().registerJPushCallback(appCallback);
        // In this payload n_extras is a JSON object holding a module_id, and the app callback is
        // expected to open SplashActivity from it.
        Activity activity = Robolectric.buildActivity(JPushMessageActivity.class, new Intent(context, JPushMessageActivity.class)
                .putExtra("JMessageExtra", "{\"msg_id\":\"44\",\"n_extras\":{\"module_id\":\"7\"}}")).setup().get();
        Intent splash = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        NotificationMessage note = new NotificationMessage();
        note.notificationExtras = "{\"module_id\":\"7\"}";
        // The opened-notification path, with the same module_id in notificationExtras, is expected
        // to start SplashActivity through the application.
        new PushMessageReceiver().onNotifyMessageOpened(context, note);
        splash = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    }
}

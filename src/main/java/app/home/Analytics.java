/*
 * Each event method maps its String arguments by position onto the keys in FIELDS, and pack drops
 * nulls and any argument past the tenth. send then hands the Bundle to AlexAnalytics under one of
 * the fixed event ids. Several public methods are aliases that differ only in the event id they
 * use, so the position of an argument alone decides its key.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;

import org.alex.analytics.AlexAnalytics;

/**
 * Analytics events of the app. Each call packs its texts into a Bundle under the event id and hands
 * it to AlexAnalytics, which logs it and passes it to its listener; nothing is sent anywhere.
 * Every argument may be null.
 */
public class Analytics {

    public static final int EVENT_OPERATION = 67262581;
    public static final int EVENT_SHOW = 67240565;
    public static final int EVENT_CLICK = 67262325;
    public static final int EVENT_PAGE = 67244405;
    public static final int EVENT_RESULT = 67240053;
    public static final int EVENT_AD = 84017269;
    public static final int EVENT_RETAIN = 67241845;
    public static final int EVENT_MESSAGE = 67240309;

    /**
     * The order is the positional contract: the i-th value passed to send is stored under
     * FIELDS[i]. Reordering this array silently moves every caller's values to other keys.
     */
    private static final String[] FIELDS = {"name_s", "category_s", "from_source_s", "type_s", "flag_s",
            "style_s", "text_s", "result_code_s", "container_s", "position_s"};

    private static Bundle pack(String... values) {
        Bundle bundle = new Bundle();
        // Values past the tenth are dropped. A null leaves its key absent rather than storing
        // null, so pack("a", null, "c") gives name_s=a and from_source_s=c only.
        for (int i = 0; i < values.length && i < FIELDS.length; i++) {
            if (values[i] != null) {
                bundle.putString(FIELDS[i], values[i]);
            }
        }
        return bundle;
    }

    private static void send(int eventId, String... values) {
        logEvent(eventId, pack(values));
    }

    public static void logEvent(int eventId, Bundle bundle) {
        // A null bundle becomes an empty one, so AlexAnalytics is never handed null.
        AlexAnalytics.logEvent(eventId, bundle == null ? new Bundle() : bundle);
    }

    public static void logEvent(String name, String category, String from) {
        send(EVENT_OPERATION, name, category, from);
    }

    public static void logEvent(String name, String category, String from, String type) {
        send(EVENT_OPERATION, name, category, from, type);
    }

    public static void logEvent(String name, String category, String from, String type, String flag) {
        send(EVENT_OPERATION, name, category, from, type, flag);
    }

    public static void logEvent(String name, String category, String from, int type, int flag) {
        // The ints are stored as decimal text, so type 3 and flag 0 become type_s "3" and flag_s
        // "0".
        send(EVENT_OPERATION, name, category, from, String.valueOf(type), String.valueOf(flag));
    }

    public static void logEvent(String name, String category, String from, String type, String flag, String style, String text, String resultCode, String container, String position) {
        send(EVENT_OPERATION, name, category, from, type, flag, style, text, resultCode, container, position);
    }

    public static void logPageView(String name, String category, String from) {
        send(EVENT_PAGE, name, category, from);
    }

    public static void logShow(String name, String category, String from) {
        send(EVENT_SHOW, name, category, from);
    }

    public static void logShowResult(String name, String category, String from, String type) {
        send(EVENT_SHOW, name, category, from, type);
    }

    public static void logNotificationClick(String name, String category, String from) {
        send(EVENT_CLICK, name, category, from);
    }

    public static void logClick(String name, String category, String from) {
        send(EVENT_CLICK, name, category, from);
    }

    public static void logClickEvent(String name, String category, String from) {
        send(EVENT_CLICK, name, category, from);
    }

    public static void logButtonClick(String name, String category, String from, String type, String flag) {
        send(EVENT_CLICK, name, category, from, type, flag);
    }

    public static void logPopupShow(String name, String category, String from, String type) {
        send(EVENT_SHOW, name, category, from, type);
    }

    public static void logOperation(String name, String category, String from, String type, String flag) {
        send(EVENT_OPERATION, name, category, from, type, flag);
    }

    public static void logStatusEvent(String name, String category, String from) {
        send(EVENT_OPERATION, name, category, from);
    }

    public static void logCardEvent(String name, String category) {
        send(EVENT_SHOW, name, category);
    }

    public static void logCardEvent(String name, String category, String from, String type) {
        send(EVENT_SHOW, name, category, from, type);
    }

    public static void logMessage(String text) {
        // The six leading nulls push text to index 6, so it lands under text_s and no other key is
        // set.
        send(EVENT_MESSAGE, null, null, null, null, null, null, text);
    }

    public static void logPage(String name, String category, String from) {
        send(EVENT_PAGE, name, category, from);
    }

    public static void logPageEvent(String name, String category, String from, String type, String flag, String style, String text, String resultCode, String container, String position) {
        send(EVENT_PAGE, name, category, from, type, flag, style, text, resultCode, container, position);
    }

    public static void logRetain(long interval) {
        // The name_s value is the fixed "retain". The interval goes fifth, into flag_s, as decimal
        // text: 3600 becomes "3600".
        send(EVENT_RETAIN, "retain", null, null, null, String.valueOf(interval));
    }

    public static void logResultCardClick(String name, String category) {
        // from_source_s is always the fixed "ResultPage".
        send(EVENT_CLICK, name, category, "ResultPage");
    }

    public static void logScanResult(Context context, String type, String outcome, long durationMs, boolean flag, String safety) {
        // type goes to category_s and outcome to type_s. The boolean goes to flag_s as "true" or
        // "false", safety to style_s and durationMs to text_s. from_source_s is left absent.
        send(EVENT_RESULT, "scan_result", type, null, outcome, String.valueOf(flag), safety, String.valueOf(durationMs));
    }

    public static void logResolve(Context context, String name, String safety, String from, int count) {
        // safety lands in type_s and count lands in text_s as decimal text. category_s and flag_s
        // are left absent.
        send(EVENT_RESULT, name, null, from, safety, null, null, String.valueOf(count));
    }

    public static void logAdEvent(String name, String category, String from, String type, String flag, String style, String text) {
        send(EVENT_AD, name, category, from, type, flag, style, text);
    }
}

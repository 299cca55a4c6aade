/*
 * Stand-in for the JPush (Jiguang push) Android SDK, which no public registry serves.
 * Only the members the app calls; the push service itself is not present.
 */
package cn.jpush.android.api;

/** A notification message as the SDK hands it to the receiver. */
public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
    public String appkey;
}

package com.peltevio.sdk.jpush;

import cn.jpush.android.api.NotificationMessage;

/**
 * Copy of the SDK's notification message, so callbacks do not depend on the SDK type.
 */
public class JNotificationMessage {

    public String msgId;

    public int notificationId;

    public String notificationTitle;

    public String notificationContent;

    public String notificationExtras;

    public String appkey;

    public JNotificationMessage(NotificationMessage src) {
        msgId = src.msgId;
        notificationId = src.notificationId;
        notificationTitle = src.notificationTitle;
        notificationContent = src.notificationContent;
        notificationExtras = src.notificationExtras;
        appkey = src.appkey;
    }
}

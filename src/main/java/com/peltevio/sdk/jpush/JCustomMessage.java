/*
 * Wraps a JPush CustomMessage in a plain object. Its public fields are copied from the source when
 * it is constructed, so callback code can read them without touching the SDK type.
 */
package com.peltevio.sdk.jpush;

import cn.jpush.android.api.CustomMessage;

public class JCustomMessage {
    private CustomMessage source;

    public String appId;

    public String contentType;

    public String extra;

    public String message;

    public String messageId;

    public String senderId;

    public String title;

    public JCustomMessage(CustomMessage src) {
        source = src;
        copyFields();
    }

    /**
     * Each of the seven fields is copied once. If the source's fields are reassigned later, this
     * object keeps the old values.
     */
    private void copyFields() {
        messageId = source.messageId;
        extra = source.extra;
        message = source.message;
        contentType = source.contentType;
        title = source.title;
        senderId = source.senderId;
        appId = source.appId;
    }
}

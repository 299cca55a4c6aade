/*
 * Holds the fields of a tapped offline notification, as JPushMessageActivity parses them from its
 * launch payload. The constructor stores all five values as given. Coming from that activity, an
 * absent key arrives as an empty string, not null.
 */
package com.peltevio.sdk.jpush;

/**
 * 极光离线消息
 */
public class JOfflineMessage {
    public String msgId;
    public String msgContent;
    public String msgExtras;
    public String msgTitle;
    public String romType;

    public JOfflineMessage(String _msgId, String _msgContent, String _msgExtras, String _msgTitle,
                           String _romType){
        msgId = _msgId;
        msgContent = _msgContent;
        msgExtras = _msgExtras;
        msgTitle = _msgTitle;
        romType = _romType;
    }

    /**
     * Wraps each value in single quotes. A null field is printed as 'null', so it can't be told
     * apart from the literal text "null".
     */
    @Override
    public String toString() {
        return "JOfflineMessage{" +
                "msgId='" + msgId + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgExtras='" + msgExtras + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                ", romType='" + romType + '\'' +
                '}';
    }
}

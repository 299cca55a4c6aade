/*
 * Immutable value that holds one analytics event's fields for an upload batch. Every field is set
 * once in the constructor and exposed through a getter.
 */
package org.alex.analytics.biz.core.domain;

/**
 * One recorded analytics event as it goes into an upload batch.
 */
public class AppEvent {

    /**
     * An int id, not a text, despite the field's name.
     */
    private final int eventName;
    private final long eventTime;
    private final int networkType;
    private final String eventValue;
    private final int versionCode;
    private final String versionName;
    private final String channelId;
    private final String moduleName;

    /**
     * Argument order matters. The three int codes share a type, and so do the four String fields,
     * so two swapped arguments still compile and land in the wrong fields.
     */
    public AppEvent(int eventName, long eventTime, int networkType, String eventValue, int versionCode,
                    String versionName, String channelId, String moduleName) {
        this.eventName = eventName;
        this.eventTime = eventTime;
        this.networkType = networkType;
        this.eventValue = eventValue;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.channelId = channelId;
        this.moduleName = moduleName;
    }

    public int getEventName() {
        return eventName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getEventValue() {
        return eventValue;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getModuleName() {
        return moduleName;
    }
}

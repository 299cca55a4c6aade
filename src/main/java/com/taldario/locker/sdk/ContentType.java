package com.taldario.locker.sdk;

/**
 * What the lock screen shows: news (needs the network) or the local feed.
 */
public enum ContentType {
    NEWS,
    FEED_TYPE
}

/*
 * Mutable holder of seven scan limits whose setters each return this, so calls can be chained.
 * AVLA.applyScanLimits reads the limits, narrows each to int, and forwards a group only when none
 * of its values is -1. Fields start at 0, so a limit that was never set is sent as zero unless it
 * was set to -1.
 */
package com.cyroza.engine.security;

/**
 * 设置扫描限制
 */
public final class ScanLimits {

    /**
     * Values above Integer.MAX_VALUE wrap when AVLA casts them; for example, 2147483648 becomes
     * -2147483648.
     */
    private long fileLimit;
    private long dexLimit;
    private long classLimit;
    private long methodLimit;
    private long stringLimit;
    private long timeLimit;
    private long depthLimit;

    public final long getDexLimit() {
        return dexLimit;
    }

    public final ScanLimits setDexLimit(long j) {
        dexLimit = j;
        return this;
    }

    public final long getMethodLimit() {
        return methodLimit;
    }

    public final ScanLimits setMethodLimit(long j) {
        methodLimit = j;
        return this;
    }

    public final long getStringLimit() {
        return stringLimit;
    }

    public final ScanLimits setStringLimit(long j) {
        stringLimit = j;
        return this;
    }

    public final long getClassLimit() {
        return classLimit;
    }

    public final ScanLimits setClassLimit(long j) {
        classLimit = j;
        return this;
    }

    public final long getDepthLimit() {
        return depthLimit;
    }

    public final ScanLimits setDepthLimit(long j) {
        depthLimit = j;
        return this;
    }

    public final long getTimeLimit() {
        return timeLimit;
    }

    public final ScanLimits setTimeLimit(long j) {
        timeLimit = j;
        return this;
    }

    public final long getFileLimit() {
        return fileLimit;
    }

    public final ScanLimits setFileLimit(long j) {
        fileLimit = j;
        return this;
    }


}

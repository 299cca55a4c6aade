/*
 * Holds the options for a single scan and turns them into the int array and the hash the engine
 * uses. getScanOptionArray packs the mode, category and log options. getOptionHash hashes the
 * mode, category and output options through AVLA's native MD5, so scanRange affects neither
 * result. The log setter also updates static state shared by all instances.
 */
package com.cyroza.engine.security;

/**
 * 设置 病毒扫描 选项
 */
public final class AVLScanOption {

    private int scanMode;
    private int categoryOption = 32767;
    private int scanRange;
    private int outputOption;
    private volatile int logOption = 2;
    /**
     * logDirty and lastLogOption are static and shared by every AVLScanOption. Setting a log value
     * that differs from the last value set on any instance clears logDirty.
     */
    private static boolean logDirty = false;
    private static volatile int lastLogOption = -1;


    public AVLScanOption() {
    }

    public final void setScanMode(int i) {
        this.scanMode = i;
    }

    public final void setScanCategoryOption(int i) {
        this.categoryOption = i;
    }

    public final void setScanRange(int i) {
        this.scanRange = i;
    }

    public final void setScanOutputOption(int i) {
        this.outputOption = i;
    }

    public final void setScanLogOption(int i) {
        if (lastLogOption != i) {
            logDirty = false;
        }
        logOption = i;
        lastLogOption = i;
    }

    public final int getScanMode() {
        return this.scanMode;
    }

    public final int getScanCategoryOption() {
        return this.categoryOption;
    }

    public final int getScanRange() {
        return this.scanRange;
    }

    public final int getScanOutputOption() {
        return this.outputOption;
    }

    public final int getScanLogOption() {
        return this.logOption;
    }

    public final String getOptionHash() {
        // The hex values are joined without separators. For example, mode 1, category 32767 and
        // output 0 give "17fff0", which is hashed with length argument 32.
        return AVLA.getInstance().getStringMD5(Integer.toHexString(this.scanMode) + Integer.toHexString(this.categoryOption) + Integer.toHexString(this.outputOption), 32);
    }

    /**
     * The order is mode, category, then log; the scan range and output option are not included.
     */
    public final int[] getScanOptionArray() {
        return new int[]{getScanMode(), getScanCategoryOption(), getScanLogOption()};
    }

}

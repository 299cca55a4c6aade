/*
 * Exposes a native scanning engine to Java. AVLA is a process-wide singleton, reached through
 * getInstance and held in AVLEngineHolder, and almost all of its methods are native entry points
 * that take paths, strings or option arrays. It also inherits the native helpers of NativeUtils,
 * such as getStringMD5. Two methods have Java bodies. setSdkPath inserts a fixed library file name
 * and passes the call through to the native setAVLSdkPath. applyScanLimits narrows a ScanLimits
 * object to ints and forwards each group of limits only when none of its values is -1.
 */
package com.cyroza.engine.security;

/**
 * Java与Native交互的Class，调用Native相关的接口
 */
public class AVLA extends NativeUtils {

    public static native int checkKey();

    /**
     * Delegates to CertificateUtils.getCertSignature, so it returns null when the bytes cannot be
     * parsed as a certificate.
     */
    private static String gci(byte[] certificateBytes) {
        return CertificateUtils.getCertSignature(certificateBytes);
    }

    public AVLA() {
    }

    public static AVLA getInstance() {
        return AVLEngineHolder.instance;
    }

    public native String analyseAppByEngine(String main_apk_path);

    public synchronized native int computeToken(String str, String str2, String str3);

    public native String getAPKInfo(String str);

    public native String getCertFullHash(String str);

    public native String getCertHash(String str);

    public native String getEngineVersion();

    public native String getSigLibVersion();

    public native int initEnEngine();

    public native int initEngine();

    public native int installPackage(String str, int i, String str2, String str3);

    public native int officialScan(String str);

    public native int releaseEnEngine();

    public native int releaseEngine();

    public native String scan(String str, int[] iArr);

    public native String sceneScan(String str, int[] iArr, int i);

    protected synchronized native int setAVLLibPath(String str, String str2, String str3, int i);

    public synchronized native int setAVLSdkPath(String str, String str2, String str3, String str4, int i);

    private native int setDEXScanLimit(int i, int i2, int i3, int i4);

    private native int setScanLimit(int i, int i2, int i3);

    /**
     * Supplies libavlm.so as the second argument of setAVLSdkPath and passes the other four
     * arguments through unchanged. Like that native method, it is synchronized on the instance.
     */
    public final synchronized int setSdkPath(String str, String str2, String str3, int i) {
        return setAVLSdkPath(str, "libavlm.so", str2, str3, i);
    }

    public final void applyScanLimits(ScanLimits limits) {
        // Each long is cast to int, so values outside the int range wrap; for example, 4294967295L
        // becomes -1 and is then treated as unset. -1 itself survives the cast and marks a limit
        // as unset.
        int fileLimit = (int) limits.getFileLimit();
        int dexLimit = (int) limits.getDexLimit();
        int classLimit = (int) limits.getClassLimit();
        int methodLimit = (int) limits.getMethodLimit();
        int stringLimit = (int) limits.getStringLimit();
        int depthLimit = (int) limits.getDepthLimit();
        int timeLimit = (int) limits.getTimeLimit();
        // Neither native result is returned to the caller.
        if (fileLimit != -1 && dexLimit != -1 && classLimit != -1) {
            setScanLimit(fileLimit, dexLimit, classLimit);
        }
        // The four DEX-level limits work the same way. A fresh ScanLimits holds 0 in every field,
        // not -1, so a group that was never set is sent as zeros.
        if (methodLimit != -1 && stringLimit != -1 && depthLimit != -1 && timeLimit != -1) {
            setDEXScanLimit(methodLimit, stringLimit, depthLimit, timeLimit);
        }
    }
}

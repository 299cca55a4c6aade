package com.cyroza.engine.security;

/**
 * Java与Native交互的Class，调用Native相关的接口
 */
public class AVLA extends NativeUtils {

    /**
     * Static native call. It needs no AVLA instance.
     */
    public static native int checkKey();

    private static String gci(byte[] bArr) {
        return CertificateUtils.getCertSignature(bArr);
    }

    public AVLA() {
    }

    /**
     * Returns the one AVLA held by AVLEngineHolder, which is created when that holder class is
     * first loaded.
     */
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
     * Always passes "libavlm.so" as the second argument of setAVLSdkPath. The caller's three
     * strings and the int keep their order around it.
     */
    public final synchronized int setSdkPath(String str, String str2, String str3, int i) {
        return setAVLSdkPath(str, "libavlm.so", str2, str3, i);
    }

    /**
     * Each long limit is cast to int, so values above Integer.MAX_VALUE wrap. A -1 in a group
     * skips that group. File, dex and class limits go to setScanLimit together. Method, string,
     * depth and time limits go to setDEXScanLimit together.
     */
    public final void applyScanLimits(ScanLimits limits) {
        int i = (int) limits.getFileLimit();
        int i2 = (int) limits.getDexLimit();
        int i3 = (int) limits.getClassLimit();
        int i4 = (int) limits.getMethodLimit();
        int i5 = (int) limits.getStringLimit();
        int i6 = (int) limits.getDepthLimit();
        int i7 = (int) limits.getTimeLimit();
        int i8 = 666;
        Integer.valueOf(i);
        Integer.valueOf(i2);
        Integer.valueOf(i3);
        Integer.valueOf(i4);
        Integer.valueOf(i5);
        Integer.valueOf(i6);
        Integer.valueOf(i7);
        if (i != -1 && i2 != -1 && i3 != -1) {
            i8 = setScanLimit(i, i2, i3);
        }
        if (i4 == -1 || i5 == -1 || i6 == -1 || i7 == -1) {
            // A skipped group leaves 666 as its result instead of a native return code. Neither
            // result is returned to the caller.
            i = 666;
        } else {
            i = setDEXScanLimit(i4, i5, i6, i7);
        }
        Integer.valueOf(i8);
        Integer.valueOf(i);
    }
}

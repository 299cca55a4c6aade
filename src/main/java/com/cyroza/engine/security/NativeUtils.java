/*
 * Declares native methods, with no Java bodies, that AVLA inherits; AVLScanOption reaches
 * getStringMD5 through AVLA's instance. A call succeeds only after a loaded native library
 * provides these methods; otherwise the JVM throws UnsatisfiedLinkError.
 */
package com.cyroza.engine.security;

import android.content.res.AssetManager;

import java.util.List;

/**
 * 调用 C++ 层的工具 native 方法
 */
public class NativeUtils {

    public native String getCpuPlatform();
    public native String getFileMD5(String fileName, int i);
    public native String getStringMD5(String input, int len);
    public native int unzipFile(String zipFile, String outputDir, List filenameList);
    public native int unzipAvllib(String zipFile, String outputDir);
    public native String readAssetsFile(String assetsFile, String offsetAbi, String currAbi);
    public native int unzipAssetsFile(String assetsFile, String zipFileName, String outputDir, List filenameList);
    public native int unzipAssetsFileEfficient(AssetManager assetManager, String zipFileName, String outputDir, List filenameList);
    public native String readAssetsFileEfficient(AssetManager assetManager, String assetsFile, String abi);
    public native String getLocalUID();


}

package org.zalronor.crash.ndk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {

    private static String cachedAbi;

    /**
     * Only two lib folders are used: armeabi and armeabi-v7a map to armeabi-v7a, x86 maps to x86,
     * and any other ABI (e.g. arm64-v8a) maps to armeabi-v7a.
     */
    public static String getTargetAbi() {
        final String abi = getCpuAbi();
        if ("armeabi-v7a".equalsIgnoreCase(abi) || "armeabi".equalsIgnoreCase(abi)) {
            return "armeabi-v7a";
        } else {
            if ("x86".equalsIgnoreCase(abi)) {
                return "x86";
            }
            return "armeabi-v7a";
        }
    }

    /**
     * getCpuAbi
     *
     * @return cpu abi, eg.armeabi
     */
    private static String getCpuAbi() {
        // The value is read once and cached; two threads racing on the first call only read the
        // property twice.
        if (cachedAbi != null) {
            return cachedAbi;
        }
        // Read through reflection on a hidden class. Any failure gives null, which falls back to
        // "armeabi".
        cachedAbi = getSystemProperty("ro.product.cpu.abi");
        if (TextUtils.isEmpty(cachedAbi)) {
            cachedAbi = "armeabi";
        }
        return cachedAbi;
    }

    private static String getSystemProperty(String property) {
        if (TextUtils.isEmpty(property)) {
            return null;
        }

        String systemProperty = null;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            systemProperty = (String) method.invoke(null, property);
        } catch (Throwable th) {
            // do nothing
        }

        return systemProperty;
    }

    /**
     * Loads library (libName) with System.loadLibrary(libName), except on x86.
     * <p></p>
     * If that is skipped or fails, the library is looked up in the context's files dir,
     * or extracted from the APK's lib/[abi] folder to the context's files dir,
     * and then loaded with System.load(path).
     */
    public static void loadLibrary(Context context, String libName) {
        if (context == null) {
            return;
        }
        // On x86 this attempt is skipped, so the fallback path is always taken there.
        if (!"x86".equals(NativeLibLoader.getCpuAbi())) {
            try {
                System.loadLibrary(libName);
                return;
            } catch (Throwable ignored) {
            }
        }
        loadLibraryFallback(context, libName);
    }

    private static final void loadLibraryFallback(Context context, final String libName) {
        String path = null;
        final String libraryName = System.mapLibraryName(libName);

        // look in the context's files dir
        if (context.getFilesDir() != null) {
            // getFilesDir is a single directory, so the split in findLibraryPath yields one entry.
            path = findLibraryPath(libraryName, context.getFilesDir().getAbsolutePath());
            // A copy older than the installed APK came from an earlier install; extract it again.
            if (path != null && new File(path).lastModified()
                    < new File(context.getApplicationInfo().publicSourceDir).lastModified()) {
                path = null;
            }
        }

        // load from target APK bundled library.
        if (TextUtils.isEmpty(path)) {
            // The target is the files dir plus the mapped name (e.g. libhera-2.0.so), so a later
            // load finds this copy before extracting again.
            final String extractedLibPath = context.getFileStreamPath(libraryName).getAbsolutePath();
            path = NativeLibLoader
                    .extractLibrary(context.getApplicationInfo().publicSourceDir, extractedLibPath
                            , libraryName);
        }

        try {
            // When nothing was found or extracted, the plain name is tried as a last step; a
            // failure here is only logged.
            if (TextUtils.isEmpty(path)) {
                // System.loadLibrary maps names, eg. x => libx.so
                System.loadLibrary(libName);
            } else {
                System.load(path);
            }
        } catch (Throwable t) {
            Log.e("hera.ndk.helper", "", t);
        }
    }

    /**
     * paths is a ':'-separated list; the first readable match wins. Returns null for empty input
     * or no match.
     */
    static String findLibraryPath(String libName,
                                  String paths) {
        if (!TextUtils.isEmpty(paths)) {
            final String[] split = paths.split(":");
            for (String dir : split) {
                File file = new File(dir, libName);
                if (file.canRead()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }


    /**
     * Extracts lib/[abi]/soInApkPathAndLibName from the APK to soPath.
     *
     * @param apkPath               apk path, eg. /data/app/[package]-1.apk
     * @param soPath                library extracted path
     * @param soInApkPathAndLibName library file name inside lib/[abi]/ of the apk
     * @return soPath on success, otherwise null
     */
    static String extractLibrary(String apkPath, final String soPath, final String soInApkPathAndLibName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            File file = new File(soPath);
            // Any earlier copy is removed first, so no file stays at soPath when the entry is
            // missing.
            if (file.exists()) {
                file.delete();
            }
            final ZipEntry entry = zipFile.getEntry("lib/"+ getTargetAbi()+"/" + soInApkPathAndLibName);
            if (entry == null) {
                return null;
            }
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = zipFile.getInputStream(entry);
                fileOutputStream = new FileOutputStream(soPath);
                byte[] bytes = new byte[4096];
                int length;
                // read returns -1 only at end of stream; a zero-length read just writes nothing.
                while ((length = inputStream.read(bytes)) >= 0) {
                    fileOutputStream.write(bytes, 0, length);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                // World-readable and executable, so the loader can map the file from the app's
                // private dir.
                file.setReadable(true, false);
                file.setExecutable(true, false);
                return soPath;
            } catch (Exception e) {
                return null;
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
            }
        }
    }

}

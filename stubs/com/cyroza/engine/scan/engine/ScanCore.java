// Stand-in for the AVL antivirus engine SDK's scan core (com.cyroza.engine.scan.engine.ScanCore), whose
// real work is done by the native libavlm. This one is plain Java and works on real input: it reads the
// installed (non-system) apps' APKs and the *.apk files under external storage, and flags a target when
// its MD5 is in the small signature list below or when any zip entry holds the EICAR test string.
package com.cyroza.engine.scan.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.cyroza.engine.common.Module;
import com.cyroza.engine.scan.engine.task.EngineConfig;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ScanCore {

    public static final String SIGNATURE_VERSION = "1";
    public static final int ERROR_NO_CONTEXT = 2001;

    static final String EICAR_VIRUS_NAME = "Test/Android.Eicar.a";
    static final String EICAR_DESC = "Carries the EICAR anti-virus test file";
    private static final byte[] EICAR = ("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*")
            .getBytes(StandardCharsets.US_ASCII);
    /** Whole-file MD5 signatures shipped with the stand-in: hash, virus name, danger level, description. */
    private static final String[][] MD5_SIGNATURES = {
            {"44d88612fea8a8f36de82e1278abb02f", EICAR_VIRUS_NAME, "1", "Is the EICAR anti-virus test file"},
    };
    /** Zip entries larger than this are not searched for the test string. */
    private static final long MAX_ENTRY_SIZE = 16L * 1024 * 1024;
    private static final int MAX_DIR_DEPTH = 8;

    private final Module module;
    private final Map<String, String[]> signatures = new HashMap<>();
    private EngineConfig config;

    public ScanCore(Module module) {
        this.module = module;
    }

    /** Loads the signatures (the hash list plus the content rule); returns their number, or -1 without a context. */
    public int prepare() {
        if (module == null || module.getContext() == null) {
            return -1;
        }
        signatures.clear();
        for (String[] signature : MD5_SIGNATURES) {
            signatures.put(signature[0], signature);
        }
        return signatures.size() + 1;
    }

    public void setConfig(EngineConfig config) {
        this.config = config;
    }

    public EngineConfig getConfig() {
        return config;
    }

    /** Scans every target of the config in turn and reports through the callback; returns the threats. */
    public List<ScanResult> scan(EngineConfig scanConfig, ScanCallback callback) {
        List<ScanResult> threats = new ArrayList<>();
        Context context = scanConfig != null && scanConfig.getContext() != null ? scanConfig.getContext() : module.getContext();
        if (context == null) {
            callback.onError(threats, ERROR_NO_CONTEXT);
            return threats;
        }
        List<Target> targets = collectTargets(context, scanConfig != null ? scanConfig : new EngineConfig(context));
        callback.onStart(targets.size());
        for (int i = 0; i < targets.size(); i++) {
            if (callback.isCancelled()) {
                callback.onCancelled(threats);
                return threats;
            }
            Target target = targets.get(i);
            callback.onScanFile(i, target.name, target.path);
            ScanResult result = check(target);
            if (result != null) {
                threats.add(result);
                callback.onVirusFound(result);
            }
        }
        callback.onFinished(threats);
        return threats;
    }

    private List<Target> collectTargets(Context context, EngineConfig scanConfig) {
        List<Target> targets = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        if ((scanConfig.getScanScope() & EngineConfig.SCOPE_INSTALLED_APPS) != 0) {
            List<ApplicationInfo> apps;
            if (scanConfig.getTargetPackage() != null) {
                apps = new ArrayList<>();
                try {
                    apps.add(pm.getApplicationInfo(scanConfig.getTargetPackage(), 0));
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.error("ScanCore", "no package " + scanConfig.getTargetPackage());
                }
            } else {
                apps = pm.getInstalledApplications(0);
            }
            for (ApplicationInfo app : apps) {
                boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (system || app.sourceDir == null || context.getPackageName().equals(app.packageName)) {
                    continue;
                }
                CharSequence label = pm.getApplicationLabel(app);
                targets.add(new Target(app.packageName, label != null ? label.toString() : app.packageName, app.sourceDir, true, system));
            }
        }
        if ((scanConfig.getScanScope() & EngineConfig.SCOPE_STORAGE_APKS) != 0) {
            List<File> apks = new ArrayList<>();
            collectApks(Environment.getExternalStorageDirectory(), 0, apks);
            Collections.sort(apks);
            for (File apk : apks) {
                String packageName = null;
                PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
                if (info != null) {
                    packageName = info.packageName;
                }
                targets.add(new Target(packageName, apk.getName(), apk.getPath(), false, false));
            }
        }
        return targets;
    }

    private static void collectApks(File dir, int depth, List<File> out) {
        if (dir == null || depth > MAX_DIR_DEPTH) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectApks(file, depth + 1, out);
            } else if (file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                out.add(file);
            }
        }
    }

    private ScanResult check(Target target) {
        File file = new File(target.path);
        if (!file.isFile()) {
            return null;
        }
        String md5 = md5(file);
        String[] signature = md5 != null ? signatures.get(md5) : null;
        if (signature != null) {
            return target.result(md5, signature[1], Integer.parseInt(signature[2]), signature[3]);
        }
        if (zipCarriesEicar(file)) {
            return target.result(md5, EICAR_VIRUS_NAME, ScanResult.LEVEL_DANGER, EICAR_DESC);
        }
        return null;
    }

    private static boolean zipCarriesEicar(File file) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getSize() > MAX_ENTRY_SIZE) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                try {
                    if (contains(in, EICAR)) {
                        return true;
                    }
                } finally {
                    IoUtils.closeQuietly(in);
                }
            }
        } catch (Exception e) {
            // not a readable zip: nothing to flag by content
        } finally {
            IoUtils.closeQuietly(zip);
        }
        return false;
    }

    /** Streams the input once and reports whether the pattern occurs in it. */
    static boolean contains(InputStream in, byte[] pattern) throws java.io.IOException {
        byte[] buffer = new byte[8192 + pattern.length];
        int kept = 0;
        int read;
        while ((read = in.read(buffer, kept, buffer.length - kept)) > 0) {
            int length = kept + read;
            for (int i = 0; i + pattern.length <= length; i++) {
                int j = 0;
                while (j < pattern.length && buffer[i + j] == pattern[j]) {
                    j++;
                }
                if (j == pattern.length) {
                    return true;
                }
            }
            kept = Math.min(pattern.length - 1, length);
            System.arraycopy(buffer, length - kept, buffer, 0, kept);
        }
        return false;
    }

    static String md5(File file) {
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static final class Target {
        final String packageName;
        final String name;
        final String path;
        final boolean installed;
        final boolean system;

        Target(String packageName, String name, String path, boolean installed, boolean system) {
            this.packageName = packageName;
            this.name = name;
            this.path = path;
            this.installed = installed;
            this.system = system;
        }

        ScanResult result(String md5, String virusName, int level, String desc) {
            return new ScanResult(packageName, name, path, installed, system, md5, virusName, level, desc);
        }
    }
}

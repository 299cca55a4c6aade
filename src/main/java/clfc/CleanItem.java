/*
 * Models one cleanup rule (a path relative to a storage location, up to two sub-directories, an
 * optional regex pattern, and type, level and package fields) and turns it into a JunkScanResult
 * by walking the file system under a ScanRuntime.Location. buildCleanItem chooses how to walk by
 * pathType: 0x65 collects every file under a directory, 0x67 takes one path, and 0x66/0x68 walk
 * regex-matched levels that end in directories or in files. When an intermediate level matches
 * more than 50 entries, each match becomes a new rule pushed onto the caller's queue. getRules
 * builds the built-in rules for a package from hard-coded tables. getDescription resolves
 * localized rule text through a content provider and a static cache shared by all instances.
 */
package clfc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import app.home.*;

import com.scanengine.clean.files.R;
import com.scanengine.clean.files.rubbish.data.CacheRuleProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mutable rule holder whose public fields are filled directly by getRules and by the rule
 * splitting in buildCleanItem; equals compares only pathId, cleanType and path.
 */
public class CleanItem {

    /**
     * Parsed form of a rule string "path+sub1+sub2//pattern"; path is relative and buildFullPath
     * prefixes it with a location's path.
     */
    public static class RulePath {
        /**
         * 规则中的路径部分，需要再拼上当前工作目录变成为完成路径
         */
        public String path = null;
        /**
         * 规则中的一级子目录
         */
        public String subPath1 = null;
        /**
         * 规则中的二级子目录
         */
        public String subPath2 = null;
        /**
         * 需要匹配的模式，模式匹配完整路径，并且使用Matcher.matches进行匹配，使用"."进行匹配任意字符
         */
        public String pattern = null;
        /**
         * 是否启用
         */
        public boolean enabled = false;

        public static RulePath fromString(String str, int mark) {
            // Returns exactly what parse returns for str.
            return parse(str);
        }

        /**
         * 格式化模式
         */
        public static String formatRule(RulePath p) {
            // Rebuilds the textual rule form; e.g. path "a", subPath1 "b", subPath2 null, pattern
            // "x.*" gives "a+b//x.*", and an empty path gives null.
            if (p == null) return null;

            StringBuilder sb = new StringBuilder();

            if (TextUtils.isEmpty(p.path)) {
                return null;
            }

            sb.append(p.path);

            // subPath2 is written only after a non-empty subPath1, so splitByPlus still puts it in
            // the third slot when the string is parsed again.
            if (TextUtils.isEmpty(p.subPath1) == false) {
                sb.append("+").append(p.subPath1);
                if (TextUtils.isEmpty(p.subPath2) == false) {
                    sb.append("+").append(p.subPath2);
                }
            }

            if (TextUtils.isEmpty(p.pattern) == false) {
                sb.append("//").append(p.pattern);
            }

            return sb.toString();
        }

        public static String buildFullPath(RulePath p, ScanRuntime.Location l) {
            // Joins the location path and the rule path with no separator between them, so l.path
            // must end with one; e.g. "/sdcard/" + "tencent/now" + subPath1 "image" gives
            // "/sdcard/tencent/now/image". The pattern is never part of the result, and a null
            // location leaves the path relative.
            if (p == null) return null;

            StringBuilder sb = new StringBuilder();

            if (TextUtils.isEmpty(p.path)) {
                return null;
            }

            if (l != null) {
                sb.append(l.path);
            }

            sb.append(p.path);

            if (TextUtils.isEmpty(p.subPath1) == false) {
                sb.append(File.separatorChar).append(p.subPath1);
                if (TextUtils.isEmpty(p.subPath2) == false) {
                    sb.append(File.separatorChar).append(p.subPath2);
                }
            }

            return sb.toString();
        }

        public static String formatParts(String[] parts) {
            // Needs at least three elements. Elements 0 and 1 go through PathFormatter.format,
            // element 2 is appended raw, and the whole string is lowercased with Locale.US; an
            // empty element 0 makes the result start with "+".
            if (parts == null || parts.length <= 2) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(parts[0]) == false) {
                sb.append(PathFormatter.format(parts[0]));
            }

            if (TextUtils.isEmpty(parts[1]) == false) {
                sb.append("+").append(PathFormatter.format(parts[1]));
            }

            if (TextUtils.isEmpty(parts[2]) == false) {
                sb.append("+").append(parts[2]);
            }

            return sb.toString().toLowerCase(Locale.US);
        }

        /**
         * 解析格式的模式 word+0+word2//pattern
         */
        public static RulePath parse(String str) {
            // Parsed rules come back with enabled still false, and buildCleanItem rejects disabled
            // rules, so callers must enable them.
            RulePath p = null;

            try {
                // Re-reads the default-charset bytes as UTF-8. A null str throws inside the try,
                // and the catch turns that into a null result.
                str = new String(str.getBytes(), "utf-8");
            } catch (Exception e) {
                return null;
            }
            final String SPLITER = "//";
            // "//" has no regex metacharacters, so the split is literal. Only the first two pieces
            // are used: "a+b//x//y" gives path "a+b" and pattern "x", and "y" is dropped. A single
            // '/' stays inside the pattern and later separates its levels.
            String[] params = str.split(SPLITER);

            if (params == null) {
                return null;
            } else {
                p = new RulePath();
            }
            String path = params[0];
            // Missing sub-directories stay null because splitByPlus leaves unused slots empty.
            String[] parts = splitByPlus(path);
            p.path = parts[0];
            p.subPath1 = parts[1];
            p.subPath2 = parts[2];

            if (params.length >= 2) {
                p.pattern = params[1];
            } else {
                p.pattern = null;
            }

            return p;
        }

        public static String[] splitByPlus(String s) {
            // Cuts at the first two '+' signs into at most three pieces. The first piece is
            // trimmed only when there is no '+', and the third is never trimmed and keeps any
            // further '+'. Example: "a + b+c+d" gives ["a ", "b", "c+d"].
            String[] array = new String[3];
            int i = s.indexOf('+');
            // no '+'
            if (i == -1) {
                array[0] = s.trim();
                return array;
            }

            array[0] = s.substring(0, i);
            int j = s.indexOf('+', ++i);
            // only one +
            if (j == -1) {
                array[1] = s.substring(i).trim();
                return array;
            }

            array[1] = s.substring(i, j).trim();
            array[2] = s.substring(++j);
            return array;
        }

        public static String[] splitBySlash(String s) {
            // Same cutting as splitByPlus but on '/'; e.g. "x/y/z/w" gives ["x", "y", "z/w"].
            String[] array = new String[3];
            int i = s.indexOf('/');
            // no '/'
            if (i == -1) {
                array[0] = s.trim();
                return array;
            }

            array[0] = s.substring(0, i);
            int j = s.indexOf('/', ++i);
            // only one /
            if (j == -1) {
                array[1] = s.substring(i).trim();
                return array;
            }
            array[1] = s.substring(i, j).trim();
            array[2] = s.substring(++j);
            return array;
        }

    }

    /**
     * Localized descriptions keyed by descId followed by the language code, shared across
     * instances and threads; nothing in this class removes entries.
     */
    public static ConcurrentHashMap<String, String> descCache = new ConcurrentHashMap<>();

    public static Uri contentUri = null;

    /**
     * 需要额外规则的应用包名
     */
    public static final String[] extraExcludes = {
            literal("com.autonavi.xmgd.navigator"),
            literal("com.autonavi.xmgd.navigator.keyboard"),
            literal("com.tencent.mm"),                  // 微信
            literal("com.miui.userbook"),
            literal("com.android.updater"),
            literal("com.kugou.android"),               // 酷狗音乐
            literal("com.miui.player"),
            literal("vStudio.Android.Camera360"),
            literal("com.android.facelock"),            // face lock
            literal("com.ss.android.ugc.aweme"),        // 抖音
            literal("com.ss.android.article.news"),     // 头条新闻
            literal("com.ss.android.article.lite"),     // 头条新闻极速版
            literal("com.ss.android.ugc.live"),         // 火山
            literal("com.smile.gifmaker")               // 快手
    };

    /**
     * 优先级
     */
    public int priority;

    /**
     * Chooses the traversal in buildCleanItem (0x65 to 0x68). Any other value falls to the default
     * branch and returns a result with only the fields copied before the switch.
     */
    public int pathType = -1;
    public long rowId = -1;
    /**
     * Stored by toContentValues and compared in equals; the split and built-in rules leave it at
     * "-1".
     */
    public String pathId = "-1";
    public String path = null;
    /**
     * 清理类型
     */
    public int cleanType = 0;
    /**
     * 清理等级
     */
    public int cleanLevel = 0;
    public long pkgId = 0;
    public int cleanAdv = 0;
    /**
     * Passed through to every ScanListener.onScanPath call and copied into split rules; getRules
     * gives the WeChat media rules distinct values (131, 139 to 142, 144).
     */
    public int cleanPro = 0;
    /**
     * When set, getDescription returns it directly and skips the descId lookup.
     */
    public String displayName = null;
    public String note = null;

    public String pkgName = null;
    public String extra = null;
    /**
     * 描述ID
     */
    public String descId = null;
    public long timestamp = -1;

    /**
     * buildCleanItem requires it to be non-null and enabled, with a non-empty path.
     */
    public RulePath rulePath = null;

    /**
     * Copied unchanged into rules split off during 0x66/0x68 traversal.
     */
    public boolean flagged = false;

    /**
     * Returns null when the rule is missing, disabled, has no path, has a cleanType other than 1
     * or 2, or when a branch finds its target missing. During traversal the listener is called
     * with size 0 and code 0, and for each collected entry with its size and code 2.
     */
    public static JunkScanResult buildCleanItem(final Context context, CleanItem c, final ScanRuntime.Location l,
            ScanListener s, BlockingQueue<CleanItem> q) {
        if (c.rulePath == null) {
            return null;
        }

        if (c.rulePath.enabled == false) {
            return null;
        }

        if (TextUtils.isEmpty(c.rulePath.path)) {
            return null;
        }

        if (c.cleanType != 0x01 && c.cleanType != 0x02) {
            return null;
        }

        JunkScanResult jsr = new JunkScanResult();

        jsr.pkgName = c.pkgName;
        jsr.pathType = c.pathType;
        jsr.location = l;
        jsr.cleanLevel = c.cleanLevel;

        // l must not be null because its path is read here before any branch. The value is later
        // cut out of the paths of split rules so they become relative again.
        String workingDir = l.path;

        // No branch clears filePaths between cases; each one sets its own fields and breaks.
        switch (jsr.pathType) {
            // Whole-directory rule: every file found under the rule directory is collected, and
            // the sizes from File.length are summed. Unlike 0x66 to 0x68, this branch does not
            // check that the directory exists first.
            case 0x65: {
                String fullPath = RulePath.buildFullPath(c.rulePath, l);
                if (TextUtils.isEmpty(fullPath)) {
                    return null;
                }
                jsr.displayPath = fullPath;
                // The trailing separator is required because basePath is handed to
                // FileScanner.collectFiles as the root to walk.
                jsr.basePath = PathUtils.appendSeparator(fullPath);
                jsr.filePaths = new HashSet<String>();
                FileScanner.collectFiles(jsr.basePath, jsr.filePaths, 0);
                List<String> openPath = new ArrayList<>();
                jsr.totalSize = 0;
                for (String strPath : jsr.filePaths) {
                    openPath.add(strPath);
                    long fileSize = new File(strPath).length();
                    jsr.totalSize += fileSize;
                    if (s != null) {
                        s.onScanPath(strPath, fileSize, 2, c.pkgName, c.cleanPro);
                    }
                }
                jsr.scanned = true;
                break;
            }

            // The pattern is split on '/' into levels and walked breadth-first. Level k's regex is
            // the full path so far, and only directories whose lowercased absolute path matches it
            // completely advance to the next level.
            case 0x66: { // 匹配目录模式
                jsr.scanned = true;
                String fullPath = RulePath.buildFullPath(c.rulePath, l);
                if (TextUtils.isEmpty(fullPath)) {
                    return null;
                }
                String sPath = c.rulePath.pattern;

                // A missing rule directory yields null rather than an empty result.
                if (!new File(fullPath).exists()) {
                    return null;
                }

                if (TextUtils.isEmpty(sPath)) {
                    return null;
                }
                CleanItem f = null;
                jsr.displayPath = Strings.concat(fullPath, "//", sPath);
                String[] sPaths = sPath.split("/");
                if (sPaths == null || sPaths.length == 0) {
                    return null;
                }
                String path = fullPath;
                String path2 = null;

                List<String> lastPathList = new ArrayList<String>();
                List<String> currentPathList = new ArrayList<String>();
                try {
                    currentPathList.add(path);
                    for (int m2 = 0; m2 < sPaths.length; m2++) {
                        path = path + File.separatorChar + sPaths[m2];

                        path2 = path.toLowerCase(Locale.US);
                        // A PatternSyntaxException from a bad segment is caught below, and the
                        // result is then empty.
                        Pattern p = Pattern.compile(path2);
                        final boolean isLastClass = (m2 == sPaths.length - 1);

                        // Collects the next level's frontier and is cleared at the start of each
                        // level.
                        lastPathList.clear();
                        for (String strPath : currentPathList) {
                            if (s != null) {
                                s.onScanPath(strPath, 0, 0, c.pkgName, c.cleanPro);
                            }
                            File tmpF = new File(strPath);

                            // Frontier entries that vanished or are not directories are skipped
                            // without error.
                            if (!tmpF.exists() || !tmpF.isDirectory()) {
                                continue;
                            }
                            final Pattern finalP = p;
                            FilenameFilter filter = new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    File file = new File(dir, filename);
                                    if (file.isDirectory()) {
                                        String absName = file.getAbsolutePath()
                                                .toLowerCase(Locale.US);

                                        Matcher m = finalP.matcher(absName);
                                        if (m != null && m.matches()) {
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            };
                            // File.list gives null on an I/O error; that case and an empty array
                            // both count as no matches for this parent.
                            String[] dirs = tmpF.list(filter);
                            if (dirs == null || dirs.length == 0) {
                                continue;
                            }
                            // 非最后一级且匹配项超过50个时，拆分为新的规则项放入队列
                            boolean opera = (isLastClass == false && dirs.length > 50);
                            String strPath2 = "";
                            if (opera) {
                                // Joins the remaining segments with '/'; with segments ["a.*",
                                // "b", "c"] at level 0 this gives "b/c".
                                for (int i = m2 + 1; i < sPaths.length; i++) {
                                    strPath2 += sPaths[i];
                                    if (i != sPaths.length - 1) {
                                        strPath2 += "/";
                                    }
                                }
                            }
                            final String dirF1 = PathUtils.appendSeparator(strPath);
                            for (int n1 = 0; n1 < dirs.length; n1++) {
                                String strdir = dirs[n1];
                                String fullPath1 = dirF1
                                        + strdir;
                                if (s != null) {
                                    s.onScanPath(strdir, 0, 0, c.pkgName, c.cleanPro);
                                }

                                if (opera) {
                                    f = new CleanItem();
                                    f.cleanType = 1;
                                    f.cleanPro = c.cleanPro;
                                    f.rulePath = new RulePath();
                                    f.rulePath.enabled = true;
                                    // Removing workingDir makes the path relative, so
                                    // buildFullPath with the same location rebuilds the same
                                    // absolute directory; e.g. "/sdcard/a/b" with workingDir
                                    // "/sdcard/" becomes "a/b". The split rule keeps pathId at
                                    // "-1" and cleanLevel at 0, and forces cleanType to 1.
                                    f.rulePath.path = fullPath1.replace(
                                            workingDir, "");
                                    f.rulePath.pattern = strPath2;
                                    f.cleanAdv = 0xFF;
                                    f.pkgName = c.pkgName;
                                    f.pathType = 0x66;
                                    f.descId = c.descId;
                                    f.flagged = c.flagged;
                                    if (q != null) {
                                        q.add(f);
                                    }
                                } else {
                                    lastPathList.add(fullPath1);
                                }
                            }
                        }
                        // The matches become the next frontier. If a level matched nothing, or
                        // every match was split off, the loop stops with an empty list and nothing
                        // is collected.
                        currentPathList.clear();
                        if (lastPathList.isEmpty()) {
                            break;
                        }
                        currentPathList.addAll(lastPathList);
                    }
                } catch (Exception e) {
                    // Any failure during traversal drops the partial frontier, so a non-null,
                    // scanned result with no files is returned.
                    currentPathList.clear();
                }

                // Collecting into a set means files reached through overlapping matched
                // directories are counted once in totalSize.
                jsr.filePaths = new HashSet<String>();
                jsr.totalSize = 0;
                for (String strPath : currentPathList) {
                    FileScanner.collectFiles(strPath, jsr.filePaths, 0);
                }
                for (String strPath : jsr.filePaths) {
                    File f0 = new File(strPath);
                    long fileSize = f0.length();
                    jsr.totalSize += fileSize;
                    if (s != null) {
                        s.onScanPath(strPath, fileSize, 2, c.pkgName, c.cleanPro);
                    }
                }
                break;
            }

            // Single-path rule: the target may be a file or a directory, and its size comes from
            // FileScanner.getSize. The size is computed before the existence check, and a missing
            // path still yields null.
            case 0x67: {
                String fullPath = RulePath.buildFullPath(c.rulePath, l);
                if (TextUtils.isEmpty(fullPath)) {
                    return null;
                }
                File f = new File(fullPath);
                jsr.basePath = fullPath;
                jsr.filePaths = new HashSet<String>();
                jsr.filePaths.add(f.getAbsolutePath());
                jsr.totalSize = FileScanner.getSize(fullPath);
                jsr.scanned = true;
                jsr.displayPath = fullPath;
                if (!f.exists()) {
                    return null;
                }
                if (s != null) {
                    s.onScanPath(fullPath, jsr.totalSize, 2, c.pkgName, c.cleanPro);
                }
                break;
            }

            // Works like 0x66, except that the final segment matches regular files while the
            // earlier segments match directories. The matched files themselves, not their
            // contents, form the result.
            case 0x68: { // 匹配文件模式
                jsr.scanned = true;
                String fullPath = RulePath.buildFullPath(c.rulePath, l);
                if (TextUtils.isEmpty(fullPath)) {
                    return null;
                }
                String sPath = c.rulePath.pattern;

                if (!new File(fullPath).exists()) {
                    return null;
                }

                if (TextUtils.isEmpty(sPath)) {
                    return null;
                }
                CleanItem f = null;
                jsr.displayPath = Strings.concat(fullPath, "//", sPath);
                String[] sPaths = sPath.split("/");
                if (sPaths == null || sPaths.length == 0) {
                    return null;
                }
                String path = fullPath;

                List<String> lastPathList = new ArrayList<String>();
                List<String> currentPathList = new ArrayList<String>();
                try {
                    currentPathList.add(path);
                    for (int m2 = 0; m2 < sPaths.length; m2++) {
                        path = path + File.separatorChar + sPaths[m2];
                        // For the WeChat rule "wx_camera.*.mp4" under
                        // "<loc>tencent/MicroMsg/weixin", the regex is
                        // "<loc>tencent/micromsg/weixin/wx_camera.*.mp4" after lowercasing, so
                        // ".../weixin/wx_camera_1.mp4" matches.
                        Pattern p = Pattern.compile(path.toLowerCase(Locale.US));
                        final boolean isFileClass = (m2 == sPaths.length - 1);

                        lastPathList.clear();
                        for (String strPath : currentPathList) {
                            if (s != null) {
                                s.onScanPath(strPath, 0, 0, c.pkgName, c.cleanPro);
                            }
                            File tmpF = new File(strPath);
                            if (!tmpF.exists() || !tmpF.isDirectory()) {
                                continue;
                            }

                            final Pattern finalP = p;
                            String[] prefixs2 = tmpF.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    File file = new File(dir, filename);

                                    // Intermediate levels accept only directories and the last
                                    // level accepts only regular files, so a file in the middle of
                                    // the path or a directory at the end never matches.
                                    if ((isFileClass == false && file.isDirectory())
                                            || (isFileClass == true && file.isFile())
                                            ) {
                                        String absName = file.getAbsolutePath()
                                                .toLowerCase(Locale.US);

                                        Matcher m = finalP.matcher(absName);
                                        if (m != null && m.matches()) {
                                            return true;
                                        }
                                    }

                                    return false;
                                }
                            });

                            if (prefixs2 == null || prefixs2.length == 0) {
                                continue;
                            }
                            // 非最后一级且匹配项超过50个时，拆分为新的规则项放入队列
                            boolean opera = (isFileClass == false && prefixs2.length > 50);
                            String strPath1 = "";
                            if (opera) {
                                for (int i = m2 + 1; i < sPaths.length; i++) {
                                    strPath1 += sPaths[i];
                                    if (i != sPaths.length - 1) {
                                        strPath1 += "/";
                                    }
                                }
                            }
                            String dirF = PathUtils.appendSeparator(strPath);
                            for (int n = 0; n < prefixs2.length; n++) {
                                String fullPath1 = dirF + prefixs2[n];

                                if (s != null) {
                                    s.onScanPath(prefixs2[n], 0, 0, c.pkgName, c.cleanPro);
                                }
                                if (opera) {
                                    f = new CleanItem();
                                    f.cleanType = 1;
                                    f.cleanPro = c.cleanPro;
                                    f.rulePath = new RulePath();
                                    f.rulePath.enabled = true;
                                    f.rulePath.path = fullPath1.replace(
                                            workingDir, "");
                                    f.rulePath.pattern = strPath1;
                                    f.cleanAdv = 0xFF;
                                    f.pkgName = c.pkgName;
                                    f.pathType = 0x68;
                                    f.descId = c.descId;
                                    f.flagged = c.flagged;
                                    if (q != null) {
                                        q.add(f);
                                    }
                                } else {
                                    lastPathList.add(fullPath1);
                                }
                            }
                        }

                        currentPathList.clear();
                        if (lastPathList.isEmpty() == true) {
                            break;
                        } else {
                            currentPathList.addAll(lastPathList);
                        }
                    }
                } catch (Exception e) {
                    currentPathList.clear();
                }

                jsr.filePaths = new HashSet<String>();
                jsr.totalSize = 0;
                // After a completed walk, each entry is a matched file whose size is added and
                // reported with code 2.
                for (String p : currentPathList) {
                    jsr.filePaths.add(p);
                    long fileSize = FileScanner.getSize(p);
                    if (s != null) {
                        s.onScanPath(p, fileSize, 2, c.pkgName, c.cleanPro);
                    }
                    jsr.totalSize += fileSize;
                }
                break;
            }

            default:
                break;
        }

        return jsr;
    }

    /**
     * Starts every list with the generic Android/data/<pkg>/cache rule, adds any directories from
     * getCleanDirMap, then adds package-specific rules. All paths are relative to the scanned
     * location, and all rules are enabled with cleanType 1.
     */
    public static List<CleanItem> getRules(Context context, String pkg) {

        List<CleanItem> cilist = new ArrayList<>();

        CleanItem c2 = new CleanItem();
        c2.cleanType = 1;
        c2.rulePath = new RulePath();
        c2.rulePath.enabled = true;
        c2.rulePath.path = Strings.concat("Android/data/", pkg, "/cache");
        c2.cleanAdv = 0xFF;
        c2.pkgName = pkg;
        c2.pathType = 0x65;
        cilist.add(c2);

        // getCleanDirMap builds a new map on each call, so the lookup cost is paid every time.
        List<Pair<String, String>> m = getCleanDirMap().get(pkg);
        if (m != null) {
            for (Pair<String, String> p : m) {
                c2 = new CleanItem();
                c2.cleanType = 1;
                c2.rulePath = new RulePath();
                c2.rulePath.enabled = true;
                c2.rulePath.path = p.first;
                c2.cleanAdv = 0xFF;
                c2.pkgName = pkg;
                c2.pathType = 0x65;
                c2.displayName = p.second;
                cilist.add(c2);
            }
        }

        // Packages are matched by fixed indices into extraExcludes (0, 1, 2, 3, 5, 7, 8, 9), so
        // reordering that array changes which package gets which rules.
        if (extraExcludes[0].equals(pkg) || extraExcludes[1].equals(pkg)) {

            // 仅在安装了该应用且为三星设备时清理其地图资源文件夹
            if (PackageUtils.isInstalled(context, pkg) == false
                    || !Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                // Returns null instead of a list here, which discards even the generic cache rule
                // added above; callers must handle null.
                return null;
            }

            c2 = new CleanItem();
            c2.cleanType = 1;
            c2.rulePath = new RulePath();
            c2.rulePath.enabled = true;
            c2.rulePath.path = "autonavidata50/mapdata/res";
            c2.cleanAdv = 0xFF;
            c2.pkgName = pkg;
            c2.pathType = 0x65;
            cilist.add(c2);
        } else if (extraExcludes[2].equals(pkg)) {
            c2 = new CleanItem();
            c2.cleanType = 1;
            c2.cleanPro = 140;
            c2.rulePath = new RulePath();
            c2.rulePath.enabled = true;
            c2.rulePath.path = "tencent/MicroMsg/weixin";
            c2.rulePath.pattern = "wx_camera.*.mp4";
            c2.cleanAdv = 0xFF;
            c2.pkgName = pkg;
            c2.pathType = 0x68;

            CleanItem c3 = new CleanItem();
            c3.cleanType = 1;
            c3.cleanPro = 139;
            c3.rulePath = new RulePath();
            c3.rulePath.enabled = true;
            c3.rulePath.path = "tencent/MicroMsg/weixin";
            c3.rulePath.pattern = "(?!wx_camera).*.mp4";
            c3.cleanAdv = 0xFF;
            c3.pkgName = pkg;
            c3.pathType = 0x68;

            CleanItem c36 = new CleanItem();
            c36.cleanType = 1;
            c36.cleanPro = 141;
            c36.rulePath = new RulePath();
            c36.rulePath.enabled = true;
            c36.rulePath.path = "tencent/MicroMsg/weixin";
            c36.rulePath.pattern = "(?!wx_camera).*.jpg";
            c36.cleanAdv = 0xFF;
            c36.pkgName = pkg;
            c36.pathType = 0x68;
            CleanItem c37 = new CleanItem();
            c37.cleanType = 1;
            c37.cleanPro = 142;
            c37.rulePath = new RulePath();
            c37.rulePath.enabled = true;
            c37.rulePath.path = "tencent/MicroMsg/weixin";
            c37.rulePath.pattern = "wx_camera.*.jpg";
            c37.cleanAdv = 0xFF;
            c37.pkgName = pkg;
            c37.pathType = 0x68;

            CleanItem c4 = new CleanItem();
            c4.cleanType = 1;
            c4.cleanPro = 144;
            c4.rulePath = new RulePath();
            c4.rulePath.enabled = true;
            c4.rulePath.path = "Android/data/com.tencent.mm/MicroMsg";
            // Five levels: a 32-character directory, "voice2", two two-character directories, then
            // ".amr" files. A level with more than 50 matches is split into queued rules.
            c4.rulePath.pattern = "[0-9a-za-z]{32}/voice2/\\w{2}/\\w{2}/.*.amr";
            c4.cleanAdv = 0xFF;
            c4.pkgName = pkg;
            c4.pathType = 0x68;
            CleanItem c5 = new CleanItem();
            c5.cleanType = 1;
            c5.rulePath = new RulePath();
            c5.rulePath.enabled = true;
            // c5 and c6 are whole-directory rules whose displayName becomes their description.
            c5.rulePath.path = "tencent/tassistant/apk";
            c5.cleanAdv = 0xFF;
            c5.pkgName = pkg;
            c5.pathType = 0x65;
            c5.displayName = "应用垃圾";
            CleanItem c6 = new CleanItem();
            c6.cleanType = 1;
            c6.rulePath = new RulePath();
            c6.rulePath.enabled = true;
            c6.rulePath.path = "tencent/micromsg/recovery";
            c6.cleanAdv = 0xFF;
            c6.pkgName = pkg;
            c6.pathType = 0x65;
            c6.displayName = "版本信息";
            CleanItem c7 = new CleanItem();
            c7.cleanType = 1;
            c7.cleanPro = 131;
            c7.rulePath = new RulePath();
            c7.rulePath.enabled = true;
            c7.rulePath.path = "Android/data/com.tencent.mm/MicroMsg";
            c7.rulePath.pattern = "[0-9a-za-z]{32}/image2/\\w{2}/\\w{2}/.*.jpg.*";
            c7.cleanAdv = 0xFF;
            c7.pkgName = pkg;
            c7.pathType = 0x68;
            // Rules are appended in this order, so callers iterating the list scan them in this
            // order.
            cilist.add(c2);
            cilist.add(c3);
            cilist.add(c36);
            cilist.add(c37);
            cilist.add(c4);
            cilist.add(c5);
            cilist.add(c6);
            cilist.add(c7);
        } else if (extraExcludes[3].equals(pkg)) {
            c2 = new CleanItem();
            c2.cleanType = 1;
            c2.rulePath = new RulePath();
            c2.rulePath.enabled = true;
            c2.rulePath.path = "miui/userbook";
            c2.cleanAdv = 0xFF;
            c2.pkgName = pkg;
            c2.pathType = 0x65;
            cilist.add(c2);
        } else if (extraExcludes[5].equals(pkg)) {
            c2 = new CleanItem();
            c2.cleanType = 1;
            c2.rulePath = new RulePath();
            c2.rulePath.enabled = true;
            c2.rulePath.path = "kugou/cache/default";
            c2.cleanAdv = 0xFF;
            c2.pkgName = pkg;
            c2.pathType = 0x65;
            cilist.add(c2);
        } else if (extraExcludes[7].equals(pkg)) {
            c2 = new CleanItem();
            c2.cleanType = 1;
            c2.rulePath = new RulePath();
            c2.rulePath.enabled = true;
            c2.rulePath.path = "Camera360/TempData/.sandbox";
            c2.cleanAdv = 0xFF;
            c2.pkgName = pkg;
            c2.pathType = 0x65;
            cilist.add(c2);
        } else if (extraExcludes[8].equals(pkg)) {
            c2 = new CleanItem();
            c2.cleanType = 1;
            c2.rulePath = new RulePath();
            c2.rulePath.enabled = true;
            c2.rulePath.path = ".face";
            c2.cleanAdv = 0xFF;
            c2.pkgName = pkg;
            c2.pathType = 0x65;
            cilist.add(c2);
        }
        else if (extraExcludes[9].equals(pkg)) {
            c2 = new CleanItem();
            c2.cleanType = 1;
            c2.rulePath = new RulePath();
            c2.rulePath.enabled = true;
            // Two more directories under the package's Android/data folder are added beside the
            // generic cache rule.
            c2.rulePath.path = Strings.concat("Android/data/", pkg, "/awemesplashcache");
            c2.cleanAdv = 0xFF;
            c2.pkgName = pkg;
            c2.pathType = 0x65;
            c2.displayName = "广告视频";

            CleanItem c3 = new CleanItem();
            c3.cleanType = 1;
            c3.rulePath = new RulePath();
            c3.rulePath.enabled = true;
            c3.rulePath.path = Strings.concat("Android/data/", pkg, "/splashcache");
            c3.cleanAdv = 0xFF;
            c3.pkgName = pkg;
            c3.pathType = 0x65;
            c3.displayName = "闪屏缓存";
            cilist.add(c2);
            cilist.add(c3);
        }

        return cilist;
    }

    public static List<Pair<String, String>> toPairList(Pair<String, String>... pl) {
        // Copies the varargs array into a new ArrayList, so the returned list can be resized.
        return new ArrayList<Pair<String, String>>(Arrays.asList(pl));
    }

    /**
     * 获取需要清理的子目录。
     */
    public static Map<String, List<Pair<String, String>>> getCleanDirMap() {
        // Keys are package names; in each pair, first is a path relative to the location and
        // second is the displayName that getRules assigns.
        Map<String, List<Pair<String, String>>> m = new HashMap<String, List<Pair<String, String>>>();

        m.put("com.tencent.mtt", toPairList(
                new Pair<String, String>("qqbrowser/.readertemp", "Data Cache")));
        m.put("com.baidu.searchbox", toPairList(
                new Pair<String, String>("baidu/ime/.emoji", "表情垃圾")));
        m.put("com.autonavi.minimap", toPairList(
                new Pair<String, String>("autonavi/afpsplash", "闪屏图片"),
                new Pair<String, String>("autonavi/cache/gif", "动态图标"),
                new Pair<String, String>("autonavi/routecommute/userguide", "引导图缓存"),
                new Pair<String, String>("autonavi/data/crosscache", "缓存"),
                new Pair<String, String>("autonavi/alc", "缓存")));
        m.put("com.youku.phone", toPairList(
                new Pair<String, String>("youku/fonts", "高速缓存"),
                new Pair<String, String>("android/data/com.youku.phone/files/1234_ad_assets_display", "广告缓存"),
                new Pair<String, String>("android/data/com.youku.phone/files/youku/cachedata", "缓存"),
                new Pair<String, String>("android/data/com.youku.phone/files/youku/hotstartad", "闪屏图片")));

        m.put("com.jingdong.app.mall", toPairList(
                new Pair<String, String>("android/data/com.jingdong.app.mall/files/tencent", "用户信息缓存")));
        m.put("com.tencent.news", toPairList(
                new Pair<String, String>("android/data/com.tencent.news/files/online", "日志文件"),
                new Pair<String, String>("android/data/com.tencent.news/files/news_lottie", "新闻缓存"),
                new Pair<String, String>("android/data/com.tencent.news/files/gol4gol", "日志文件"),
                new Pair<String, String>("android/data/com.tencent.news/files/logo", "图片缓存")));
        m.put("com.kmxs.reader", toPairList(
                new Pair<String, String>("kmxsreader/cache", "缓存"),
                new Pair<String, String>("android/data/com.kmxs.reader/files/awcn_strategy", "插件缓存"),
                new Pair<String, String>("android/data/com.kmxs.reader/files/tbslog", "日志文件")));
        m.put("com.qukandian.video", toPairList(
                new Pair<String, String>("android/data/com.qukandian.video/files/awcn_strategy", "高速缓存")));
        m.put("com.tencent.karaoke", toPairList(
                new Pair<String, String>("android/data/com.tencent.karaoke/files/hippy", "图标图片"),
                new Pair<String, String>("android/data/com.tencent.karaoke/files/chorus_config", "音频缓存")));
        m.put("com.duokan.reader", toPairList(
                new Pair<String, String>("duokan/plugins", "插件缓存")));
        m.put("com.tencent.now", toPairList(
                new Pair<String, String>("tencent/now/image", "图片缓存"),
                new Pair<String, String>("tencent/now/video", "Video Cache"),
                new Pair<String, String>("tencent/now/splash", "闪屏图片"),
                new Pair<String, String>("tencent/now/offline/html5", "网页缓存"),
                new Pair<String, String>("tencent/now/offline", "临时文件")));

        return m;
    }


    /**
     * 按当前语言选择规则的描述项，如果descId为空，则使用默认描述项缩写。<br>
     * 如果当前语言对应的描述项不存在，则使用"xx"描述项。
     */
    public String getDescription(Context context) {
        // Lookup order: displayName, then the default abbreviation when descId or the language is
        // empty, then the cache, then the provider query. An empty cached value counts as a miss.
        String abbrev = context.getString(R.string.default_abbrev);
        if (TextUtils.isEmpty(displayName) == false) {
            return displayName;
        }
        if (TextUtils.isEmpty(this.descId)) {
            return abbrev;
        }

        String lang = RuleSetProvider.getLanguage();

        if (TextUtils.isEmpty(lang)) {
            return abbrev;
        }

        // e.g. descId "12" and language "en" give the key "12en".
        final String cacheKey = this.descId + lang;

        String desc = descCache.get(cacheKey);
        if (TextUtils.isEmpty(desc) == false) {
            return desc;
        }

        String fallback = "";
        Uri uri = Uri.withAppendedPath(CacheRuleProvider.getBaseUri(context), "query_desc");
        // The query returns every language row for this descId; the language filtering happens in
        // the loop below.
        final String selection = "(desc_id = '" + this.descId + "')";
        final String langKey = "desc_lang";
        final String descKey = "desc_text";

        Cursor cur = null;

        try {
            cur = context.getContentResolver().query(uri, null, selection, null, null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    // If either column is missing, getColumnIndex gives -1 and getString throws;
                    // the catch below keeps whatever fallback was already found.
                    String realLang = cur.getString(cur.getColumnIndex(langKey));
                    String realDesc = cur.getString(cur.getColumnIndex(descKey));

                    // An exact language match is cached and returned immediately, ending the scan.
                    if (lang.equals(realLang)) {
                        descCache.put(this.descId + realLang, realDesc);
                        return realDesc;
                    }
                    // If several "xx" rows exist, the last one seen wins.
                    if ("xx".equals(realLang)) {
                        fallback = realDesc;
                    }
                } while (cur.moveToNext());
            }
        } catch (Throwable e) {
            // 查询失败时使用已找到的默认描述项
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (Throwable te) {
                    // ignore
                }
            }
        }

        if (!TextUtils.isEmpty(fallback)) {
            // The "xx" text is cached under the requested language, so later calls for that
            // language skip the query. Example: rows ("xx", "Cache") and ("fr", ...) for descId
            // "12" with lang "en" return "Cache" and store it under "12en".
            descCache.put(this.descId + lang, fallback);
            return fallback;
        }

        return abbrev;
    }

    /**
     * Writes only the listed columns; rulePath, pkgName, displayName and rowId are not part of the
     * row.
     */
    public ContentValues toContentValues(Context context) {

        ContentValues v = new ContentValues();
        v.put("pathtype", this.pathType);
        v.put("pathid", this.pathId);
        v.put("path", this.path);
        v.put("cleantype", this.cleanType);
        v.put("cleanlevel", this.cleanLevel);
        v.put("pkgid", this.pkgId);
        v.put("cleanadv", this.cleanAdv);
        v.put("cleanpro", this.cleanPro);
        // Mutates the instance so that an empty descId becomes null, and the column is written as
        // NULL rather than as an empty string.
        if (TextUtils.isEmpty(this.descId)) {
            this.descId = null;
        }
        v.put("langdesc", this.descId);

        return v;
    }

    /**
     * Rules from getRules all leave path and pathId at their defaults and share cleanType 1, so
     * they compare equal to one another regardless of rulePath or package.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CleanItem)) {
            return false;
        }

        CleanItem c = (CleanItem) o;

        if (!TextUtils.equals(c.pathId, pathId)) {
            return false;
        }

        if (c.cleanType != cleanType) {
            return false;
        }

        if (!TextUtils.equals(c.path, path)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 原样返回传入的包名
     */
    public static String literal(String s) {
        return s;
    }
}

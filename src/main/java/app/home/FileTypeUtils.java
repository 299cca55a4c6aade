/*
 * Classifies files first by extension and then by MIME type; every extension check goes through
 * normalizeExtension, so callers may pass "PDF", ".pdf" or " pdf ".
 */
package app.home;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File kinds by extension and by mime type.
 */
public class FileTypeUtils {

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_DOC = 4;
    public static final int TYPE_ARCHIVE = 5;
    public static final int TYPE_APK = 6;

    /**
     * Used by isArchive and also as the fallback in getMimeType, so adding an entry here changes
     * both.
     */
    private static final Set<String> ARCHIVES = new HashSet<>(Arrays.asList("zip", "rar", "7z", "tar", "gz", "jar"));

    private static String ext(String ext) {
        return normalizeExtension(ext);
    }

    /**
     * Only gif counts as a meme.
     */
    public static boolean isMeme(String ext) {
        return "gif".equals(ext(ext));
    }

    public static boolean isPdf(String ext) {
        return "pdf".equals(ext(ext));
    }

    /**
     * Normalised first, so ".DOCX" matches "docx".
     */
    public static boolean isDoc(String ext) {
        String e = ext(ext);
        return "doc".equals(e) || "docx".equals(e) || "wps".equals(e);
    }

    public static boolean isExcel(String ext) {
        String e = ext(ext);
        return "xls".equals(e) || "xlsx".equals(e) || "csv".equals(e);
    }

    public static boolean isPpt(String ext) {
        String e = ext(ext);
        return "ppt".equals(e) || "pptx".equals(e);
    }

    public static boolean isTxt(String ext) {
        String e = ext(ext);
        return "txt".equals(e) || "log".equals(e);
    }

    public static boolean isArchive(String ext) {
        return ARCHIVES.contains(ext(ext));
    }

    /** Lower case, without a leading dot; empty for null. */
    public static String normalizeExtension(String ext) {
        // Null and empty both give "", which matches none of the type checks below.
        if (TextUtils.isEmpty(ext)) {
            return "";
        }
        // Trims, lower-cases and removes only one leading dot, so " .Pdf " becomes "pdf" while
        // "..pdf" becomes ".pdf".
        String e = ext.trim().toLowerCase(Locale.US);
        return e.startsWith(".") ? e.substring(1) : e;
    }

    public static String getMimeType(String ext) {
        String e = ext(ext);
        // An empty extension gives null, so the isImage, isAudio and isVideo checks then return
        // false.
        if (e.isEmpty()) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(e);
        // Archive extensions that the platform map does not know still get "application/zip", so
        // isZip accepts them.
        if (mime == null && ARCHIVES.contains(e)) {
            mime = "application/zip";
        }
        return mime;
    }

    public static boolean isZip(String mime) {
        // Matches parts of the MIME string, so types such as application/x-rar-compressed or
        // application/java-archive also count as archives.
        return mime != null && (mime.contains("zip") || mime.contains("rar") || mime.contains("compressed")
                || mime.contains("x-tar") || mime.contains("java-archive"));
    }

    public static boolean isImage(String mime) {
        return mime != null && mime.startsWith("image/");
    }

    public static boolean isAudio(String mime) {
        return mime != null && mime.startsWith("audio/");
    }

    public static boolean isVideo(String mime) {
        return mime != null && mime.startsWith("video/");
    }

    /**
     * Overload that takes a TYPE_ constant instead of a MIME string.
     */
    public static boolean isVideo(int fileType) {
        return fileType == TYPE_VIDEO;
    }

    /**
     * Checks run in a fixed order: apk, then archive extensions, then image, video or audio MIME
     * types, then document extensions. So "a.jar" is an archive before its MIME type is looked up,
     * and "notes.txt", whose MIME type is none of the three media kinds, ends up as TYPE_DOC.
     */
    public static int getFileType(File file) {
        if (file == null) {
            return TYPE_UNKNOWN;
        }
        String ext = PathUtils.getExtension(file.getName());
        // Compared without normalising, so it matches only the exact string "apk" that
        // getExtension returns.
        if ("apk".equals(ext)) {
            return TYPE_APK;
        }
        if (isArchive(ext)) {
            return TYPE_ARCHIVE;
        }
        String mime = getMimeType(ext);
        if (isImage(mime)) {
            return TYPE_IMAGE;
        }
        if (isVideo(mime)) {
            return TYPE_VIDEO;
        }
        if (isAudio(mime)) {
            return TYPE_AUDIO;
        }
        if (isPdf(ext) || isDoc(ext) || isExcel(ext) || isPpt(ext) || isTxt(ext)) {
            return TYPE_DOC;
        }
        return TYPE_UNKNOWN;
    }
}

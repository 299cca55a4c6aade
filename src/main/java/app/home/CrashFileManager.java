package app.home;

import android.content.Context;

import org.zalronor.crash.upload.UploadBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The crash dir holds two kinds of files: crash zips ("*.zip", each with crash/crash.log; a
 * "Native_" or "Ext_" name prefix gives the type) and saved native data sources (any other name),
 * written when their upload failed.
 */
public class CrashFileManager {

    /** Queued crash zips kept at most; older ones are purged. */
    private static final int MAX_CRASH_FILES = 10;

    public static void init(Context context) {
        FileHelper.createDirs(context);
    }

    private static List<File> listFiles(Context context, boolean zips) {
        File[] files = FileHelper.getCrashDir(context).listFiles();
        List<File> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".zip") == zips) {
                result.add(file);
            }
        }
        // oldest first
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        });
        return result;
    }

    public static List<File> listCrashFiles(Context context) {
        return listFiles(context, true);
    }

    /** Drops empty files, which an interrupted write leaves behind. */
    public static void cleanup(Context context) {
        File[] files = FileHelper.getCrashDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.length() == 0) {
                file.delete();
            }
        }
    }

    /** Keeps only the newest MAX_CRASH_FILES crash zips. */
    public static void purge(Context context) {
        List<File> zips = listCrashFiles(context);
        for (int i = 0; i < zips.size() - MAX_CRASH_FILES; i++) {
            zips.get(i).delete();
        }
    }

    /** Deletes every file of the crash dir. */
    public static void clear(Context context) {
        File[] files = FileHelper.getCrashDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    public static void saveDataSource(Context context, CrashDataSource dataSource, File file) {
        FileHelper.createDirs(context);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(dataSource);
        } catch (IOException e) {
            file.delete();
        } finally {
            CommonUtils.closeQuietly(out);
        }
    }

    /**
     * Loads each saved data source in turn. next() gives its pending report, or null when the
     * file cannot be read; remove() deletes the file and releases the source.
     */
    public static Iterator<CrashData> loadNativeData(final Context context, UploadBean bean) {
        final Iterator<File> files = listFiles(context, false).iterator();
        final boolean isWifi = CommonUtils.getNetworkType(context) == CommonUtils.NetworkType.WIFI;
        return new Iterator<CrashData>() {
            private File current;
            private CrashDataSource source;

            @Override
            public boolean hasNext() {
                return files.hasNext();
            }

            @Override
            public CrashData next() {
                if (!files.hasNext()) {
                    throw new NoSuchElementException();
                }
                current = files.next();
                source = readDataSource(current);
                if (source == null) {
                    return null;
                }
                try {
                    return source.load(context, isWifi);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public void remove() {
                if (current == null) {
                    throw new IllegalStateException();
                }
                current.delete();
                if (source != null) {
                    source.release();
                }
                current = null;
                source = null;
            }
        };
    }

    private static CrashDataSource readDataSource(File file) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (CrashDataSource) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return null;
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }
}

/*
 * Reads the total and available bytes of the shared storage root through StatFs and returns them
 * in a StorageInfo whose only stat is sdcard.
 */
package app.home;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the shared (external) storage.
 */
public class StorageHelper {

    /**
     * May throw when the storage cannot be read.
     */
    public static StorageInfo getStorageInfo(Context context) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        StorageInfo info = new StorageInfo();
        info.sdcard = new StorageInfo.Stat();
        info.sdcard.total = statFs.getTotalBytes();
        // Available bytes are the space open to apps, which can be less than the raw free space.
        info.sdcard.free = statFs.getAvailableBytes();
        return info;
    }

    public static class StorageInfo {

        public Stat sdcard;

        public static class Stat {
            public long total;
            public long free;
        }
    }
}

package app.home;

import android.content.Context;

import java.io.IOException;
import java.io.Serializable;

/**
 * Where native crash reports come from. It travels in the UploadBean and, when an upload fails, is
 * written to the crash dir so a later run can load it again.
 */
public interface CrashDataSource extends Serializable {

    /** File name used when the source is saved to the crash dir. */
    String getName();

    /** The pending report, or null when there is none. */
    CrashData load(Context context, boolean isWifi) throws IOException;

    void markUploaded(Context context, byte[] key, String reportKey);

    void clear();

    void release();
}

package app.home;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * Reads a media file's duration; call it off the main thread.
 */
public class MediaDurations {

    /**
     * Duration in milliseconds, or 0 when it cannot be read.
     */
    public static long read(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }
}

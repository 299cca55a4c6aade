/*
 * Opens a local file in another app: it makes a content URI through the FileProvider, guesses the
 * MIME type from the file extension, and shows a toast when no app can handle it.
 */
package app.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.miletix.filesgo.R;

import java.io.File;
import java.util.Locale;

/**
 * Hands a file to another app (ACTION_VIEW) through this app's FileProvider.
 */
public final class FileOpener {
    private FileOpener() {
    }

    public static void open(Activity activity, File file) {
        // A null activity, a null file or a file that does not exist returns without doing
        // anything.
        if (activity == null || file == null || !file.exists()) {
            return;
        }
        // The authority must match a FileProvider entry in the manifest, and the file must lie
        // under one of its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot >= 0 ? MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US)) : null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // The receiving app can read the content URI only because of this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the file, the user sees a toast instead of a crash.
            Toast.makeText(activity, R.string.filesgo_files_not_able_to_view, Toast.LENGTH_SHORT).show();
        }
    }
}

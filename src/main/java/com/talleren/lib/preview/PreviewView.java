/*
 * A ScrollView holding a single TextView. setFilePath opens the path as a ZIP archive and lists
 * every entry name in the archive's order, one per line; on failure it clears the text and reports
 * the failure instead.
 */
package com.talleren.lib.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shows the entries of an archive, one name a line. A file it cannot read as an archive goes to the
 * fail callback (or, without one, to a PreviewErrorEvent).
 */
public class PreviewView extends ScrollView {

    public interface FailParseFileCallback {
        void onFailParseFile();
    }

    private final TextView content;
    private FailParseFileCallback failCallback;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new TextView(context);
        addView(content);
    }

    public void setFailParseFileCallback(FailParseFileCallback callback) {
        failCallback = callback;
    }

    public void setFilePath(String path) {
        StringBuilder names = new StringBuilder();
        // Try-with-resources closes the archive whether the listing succeeds or throws; the file
        // is read on the calling thread.
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(entries.nextElement().getName());
            }
        } catch (IOException | RuntimeException e) {
            content.setText(null);
            if (failCallback != null) {
                failCallback.onFailParseFile();
            } else {
                EventBus.getDefault().post(new PreviewErrorEvent());
            }
            return;
        }
        // An archive with no entries leaves the text empty, and no failure is reported.
        content.setText(names);
    }
}

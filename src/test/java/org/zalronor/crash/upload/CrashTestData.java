/*
 * Builds fixtures for the upload tests: an UploadBean with fixed fields and a chosen URL, a zip in
 * the FileHelper directory holding crash/crash.log, and a CrashDataSource whose load result and
 * upload marks the tests can inspect.
 */
package org.zalronor.crash.upload;

import android.content.Context;

import app.home.CrashData;
import app.home.CrashDataSource;
import app.home.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Beans, crash zips and a native data source for the crash tests. */
final class CrashTestData {

    /**
     * These values reappear in assertions elsewhere, such as product p, device d and version 1.0
     * in the encoded query, so changing one means updating those tests.
     */
    static UploadBean bean(String url) {
        UploadBean bean = new UploadBean();
        bean.label = "Cleaner";
        bean.product = "p";
        bean.version = "1.0";
        bean.channel = "c";
        bean.deviceId = "d";
        bean.uploadUrl = url;
        return bean;
    }

    static File crashZip(Context context, String name, String log) throws IOException {
        // Makes sure the directory exists before the stream opens a file in it.
        FileHelper.createDirs(context);
        File file = FileHelper.getFile(context, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("crash/crash.log"));
            out.write(log.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return file;
    }

    /** Serializable native source; marks land in a static list because saved copies are new objects. */
    static final class NativeSource implements CrashDataSource {
        /**
         * Static so that a copy restored from a saved file still records into the list the tests
         * read; tests clear it in setUp.
         */
        static final List<String> uploaded = new ArrayList<>();
        final String key;
        final String content;

        NativeSource(String key, String content) {
            this.key = key;
            this.content = content;
        }

        @Override
        public String getName() {
            return "native_" + key;
        }

        @Override
        public CrashData load(Context context, boolean isWifi) {
            // A null content makes load return null, the case of a source with nothing to send;
            // otherwise key and content become the data's two byte arrays.
            return content == null ? null
                    : new CrashData(key.getBytes(StandardCharsets.UTF_8), content.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void markUploaded(Context context, byte[] key, String reportKey) {
            uploaded.add(new String(key, StandardCharsets.UTF_8));
        }

        @Override
        public void clear() {
        }

        @Override
        public void release() {
        }
    }
}

/*
 * Reads one value from a properties file. It opens the copy downloaded into files/cloud_config
 * when that copy exists and otherwise the asset with the same name. load() parses the whole file
 * as UTF-8 on every getter call, with no caching. The typed getters take the trimmed string and
 * parse it, falling back to the default when the file or key is missing or the text does not
 * parse.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads key=value config files (x.prop): the copy the cloud config downloaded, else the asset of
 * that name. A missing file, key or unparsable value gives the default.
 */
public class PropConfig {

    private static final String TAG = "PropConfig";

    /** Folder under the app's files dir where downloaded cloud files are kept. */
    public static final String CLOUD_DIR = "cloud_config";

    /**
     * For example, file "x.prop" resolves to <filesDir>/cloud_config/x.prop; the folder is not
     * created here.
     */
    public static File getCloudFile(Context context, String file) {
        return new File(new File(context.getFilesDir(), CLOUD_DIR), file);
    }

    /** Opens the downloaded copy of file, else its asset; null when neither exists. */
    public static InputStream open(Context context, String file) {
        // A null context or an empty name returns null at once, which load() treats as an empty
        // file.
        if (context == null || TextUtils.isEmpty(file)) {
            return null;
        }
        File cloud = getCloudFile(context, file);
        try {
            // isFile() is false for a missing path or for a directory of that name, so either case
            // falls through to the asset.
            if (cloud.isFile()) {
                return new FileInputStream(cloud);
            }
            // A missing asset makes open() throw IOException, which turns into null.
            return context.getAssets().open(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Always returns a Properties object; on a missing file it is empty, so every lookup gives the
     * caller's default.
     */
    private static Properties load(Context context, String file) {
        Properties properties = new Properties();
        InputStream in = open(context, file);
        if (in == null) {
            return properties;
        }
        try {
            // The reader decodes UTF-8, unlike Properties.load(InputStream), which would read the
            // bytes as ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "read " + file, e);
        } finally {
            try {
                // The stream is closed in finally whether parsing succeeded or not.
                in.close();
            } catch (IOException ignored) {
            }
        }
        return properties;
    }

    public static String getString(Context context, String file, String key, String def) {
        String value = load(context, file).getProperty(key);
        // Properties drops leading blanks but keeps trailing ones, so trim makes "n = 30 " come
        // back as "30".
        return value == null ? def : value.trim();
    }

    public static int getInt(Context context, String file, String key, int def) {
        try {
            String value = getString(context, file, key, null);
            // A value that is not an integer, such as "12a" or "1.5", throws NumberFormatException
            // and returns def.
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(Context context, String file, String key, long def) {
        try {
            String value = getString(context, file, key, null);
            // Out-of-range text such as a 20-digit number also fails to parse and returns def.
            return value == null ? def : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float getFloat(Context context, String file, String key, float def) {
        try {
            String value = getString(context, file, key, null);
            return value == null ? def : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

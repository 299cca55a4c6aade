/*
 * Tests PropConfig's typed getters over .prop files placed where getCloudFile points, one
 * key=value per line. Each getter gives the caller's default when the file is absent, the key is
 * absent or the value does not parse as the asked type.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** x.prop files give their values, or the default when file, key or number is missing. */
@RunWith(RobolectricTestRunner.class)
public class PropConfigTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private void writeCloudFile(String name, String text) throws IOException {
        // getCloudFile names the location PropConfig reads; its parent directory is created
        // because it need not exist yet.
        File file = PropConfig.getCloudFile(ctx, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void missingFileGivesDefault() {
        // No file was written in this test, so both calls return the defaults they were given.
        assertEquals(1, PropConfig.getInt(ctx, "home_back_guid.prop", "is_show_home_back_dialog", 1));
        assertEquals("3020001", PropConfig.getString(ctx, "juhe_ads_config.prop", "splash_ad_position_id", "3020001"));
    }

    @Test
    public void downloadedFileIsParsed() throws IOException {
        // The text has a comment line, spaces around "=" for interval, a decimal for ratio and a
        // non-numeric value for bad.
        writeCloudFile("home_back_guid.prop", "# guide\nis_show_home_back_dialog=0\ninterval = 12\nratio=0.5\nbad=x\n");
        assertEquals(0, PropConfig.getInt(ctx, "home_back_guid.prop", "is_show_home_back_dialog", 1));
        // "interval = 12" still reads as 12, so spaces around key and value do not matter.
        assertEquals(12L, PropConfig.getLong(ctx, "home_back_guid.prop", "interval", 0L));
        assertEquals(0.5f, PropConfig.getFloat(ctx, "home_back_guid.prop", "ratio", 0f), 0f);
        // "x" is not a number, so the default 7 comes back instead of an exception.
        assertEquals(7, PropConfig.getInt(ctx, "home_back_guid.prop", "bad", 7));
        assertEquals(3, PropConfig.getInt(ctx, "home_back_guid.prop", "absent", 3));
        // The cloud library's reader opens the same file.
        AppInfoUtils.init(RuntimeEnvironment.getApplication(), 38, "1.4.4.1601", true, "id", 0, 0);
        assertNotNull(org.cloud.library.d.a("home_back_guid.prop"));
    }
}

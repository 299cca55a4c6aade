/*
 * Tests how CpuTempManager maps a temperature to a level using pivots stored in preferences, and
 * how it reads thermal zones from a directory. CpuTempMonitor.thermalRoot is a static path that
 * the second test points at a temporary folder laid out as thermal_zoneN directories. The original
 * path is saved and restored after each test.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talleren.lib.cpu.CpuTempManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class CpuTempManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured when the test instance is created, before any test changes it, so tearDown can
     * restore it.
     */
    private final String root = CpuTempMonitor.thermalRoot;

    @After
    public void tearDown() {
        CpuTempMonitor.thermalRoot = root;
    }

    /**
     * Writes a zone directory holding type and temp files, each ending in a newline that the
     * reader has to tolerate.
     */
    private void zone(int n, String type, String temp) throws Exception {
        File dir = folder.newFolder("thermal_zone" + n);
        try (FileWriter w = new FileWriter(new File(dir, "type"))) {
            w.write(type + "\n");
        }
        try (FileWriter w = new FileWriter(new File(dir, "temp"))) {
            w.write(temp + "\n");
        }
    }

    @Test
    public void levelsFollowThePivots() {
        Application app = BoostTestSupport.app();
        // With the default pivots, 0 maps to 0, 40 to 4, 48 to 2 and 56 to 1, so hotter readings
        // give lower non-zero levels.
        assertEquals(0, CpuTempManager.getTempLevel(app, 0f));
        assertEquals(4, CpuTempManager.getTempLevel(app, 40f));
        assertEquals(2, CpuTempManager.getTempLevel(app, 48f));
        assertEquals(1, CpuTempManager.getTempLevel(app, 56f));
        // Lowering the stored pivots to 40 and 45 moves 46 into level 1, which shows the pivots
        // are read from preferences.
        PreferenceUtils.putInt(app, "sp_key_cpu_temp_high_pivot", 40);
        PreferenceUtils.putInt(app, "sp_key_cpu_temp_overheat_pivot", 45);
        assertEquals(1, CpuTempManager.getTempLevel(app, 46f));
    }

    /** The hottest CPU zone is read (millidegrees); cooling is recorded and counts for a while. */
    @Test
    public void readsTheCpuZonesAndRecordsTheCooling() throws Exception {
        // The battery zone at 60000 is hotter but must be ignored; of the two cpu zones 51200 is
        // the highest and reads as 51.2.
        zone(0, "battery", "60000");
        zone(1, "cpu0-thermal", "47500");
        zone(2, "cpu1-thermal", "51200");
        CpuTempMonitor.thermalRoot = folder.getRoot().getPath();
        Application app = BoostTestSupport.app();
        CpuTempManager manager = new CpuTempManager(app);

        assertEquals(51.2f, manager.getCurrentTemp(), 0.01f);
        assertEquals(51.2f, manager.getTemperature(), 0.01f);
        assertFalse(manager.isCoolingDown());
        // coolDown returns the temperature at the start of cooling and stores it as the string
        // 51.2 under cpu_cool_temp, which a fresh manager also reads back.
        assertEquals(51.2f, manager.coolDown(0f), 0.01f);
        assertTrue(manager.isCoolingDown());
        assertEquals("51.2", PreferenceUtils.getString(app, "cpu_cool_temp", null));
        assertTrue("a new monitor still sees the cooling", new CpuTempManager(app).isCoolingDown());
    }
}

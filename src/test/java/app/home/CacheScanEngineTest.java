package app.home;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import clfc.CleanItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheScanEngineTest {

    private final List<String> counted = Collections.synchronizedList(new ArrayList<String>());
    private final ScanListener listener = new ScanListener() {
        @Override
        public void onScanPath(String path, long size, int code, String pkgName, int cleanPro) {
            if (code == 2) {
                counted.add(path);
            }
        }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        CacheScanEngine.getInstance().stop();
        WhiteList.packages.clear();
        JunkTestFiles.deleteAll(JunkTestFiles.root());
    }

    @Test
    public void scansAppCacheAndRunsAgain() throws Exception {
        JunkTestFiles.write("Android/data/com.x/cache/f", 100);
        CacheScanEngine engine = CacheScanEngine.getInstance();

        engine.start(Arrays.asList("com.x"), new HashMap<String, List<CleanItem>>(), listener, false);
        assertEquals(100, engine.cachesByPkg.get("com.x").totalSize);
        assertEquals(1, counted.size());
        assertNull(engine.listedCachesByPkg.get("com.x"));

        // A second scan runs (running was never reset before) and sees the new file.
        JunkTestFiles.write("Android/data/com.x/cache/g", 50);
        engine.start(Arrays.asList("com.x"), new HashMap<String, List<CleanItem>>(), listener, false);
        assertEquals(150, engine.cachesByPkg.get("com.x").totalSize);
    }

    @Test
    public void whiteListedAndFilteredRules() throws Exception {
        JunkTestFiles.write("Android/data/com.kept/cache/f", 10);
        JunkTestFiles.write("pro/big", 70);
        WhiteList.packages.add("com.kept");
        HashMap<String, List<CleanItem>> extra = new HashMap<>();
        extra.put("com.kept", Arrays.asList(rule("pro/big", 0x67, 5)));

        CacheScanEngine engine = CacheScanEngine.getInstance();
        engine.start(Arrays.asList("com.kept"), extra, listener, false);
        // cleanPro 5 is kept apart from the plain caches but listed for the white-listed app.
        assertEquals(10, engine.cachesByPkg.get("com.kept").totalSize);
        assertEquals(80, engine.listedCachesByPkg.get("com.kept").totalSize);

        engine.start(Arrays.asList("com.kept"), extra, listener, true);
        assertEquals(10, engine.listedCachesByPkg.get("com.kept").totalSize);
    }

    @Test
    public void workersWaitForASlowProducerAndTotalsAddUp() throws Exception {
        final int files = 120;
        final List<CleanItem> rules = new ArrayList<>();
        for (int i = 0; i < files; i++) {
            JunkTestFiles.write("many/f" + i, 3);
            rules.add(rule("many/f" + i, 0x67, 1));
        }
        JunkTestFiles.write("Android/data/com.late/cache/f", 7);
        // Loading the rules of the first package takes longer than the workers' 300 ms poll.
        HashMap<String, List<CleanItem>> slowRules = new HashMap<String, List<CleanItem>>() {
            @Override
            public List<CleanItem> get(Object key) {
                if ("com.slow".equals(key)) {
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        return null;
                    }
                    return rules;
                }
                return null;
            }
        };

        CacheScanEngine engine = CacheScanEngine.getInstance();
        engine.start(Arrays.asList("com.slow", "com.late"), slowRules, listener, false);

        assertNotNull(engine.cachesByPkg.get("com.slow"));
        assertEquals(files * 3, engine.cachesByPkg.get("com.slow").totalSize);
        assertEquals(files, engine.cachesByPkg.get("com.slow").items.size());
        assertEquals(7, engine.cachesByPkg.get("com.late").totalSize);
        assertTrue(!engine.running);
    }

    private static CleanItem rule(String path, int pathType, int cleanPro) {
        CleanItem c = new CleanItem();
        c.cleanType = 1;
        c.cleanPro = cleanPro;
        c.pathType = pathType;
        c.rulePath = new CleanItem.RulePath();
        c.rulePath.enabled = true;
        c.rulePath.path = path;
        return c;
    }
}

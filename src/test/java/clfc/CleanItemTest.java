/*
 * Exercises CleanItem's junk-scan rules against zero-filled files written under a temporary folder
 * that is set as the scan location's root path. Rules come from CleanItem.getRules for a package
 * or are built by hand, and CleanItem.buildCleanItem walks the disk and returns a JunkScanResult
 * whose totalSize, filePaths and queued sub-rules are checked, while the shared listener records
 * sizes reported with code 2. Further tests cover the RulePath text form and description lookup
 * through CacheRuleProvider with language fallbacks.
 */
package clfc;

import android.content.ContentValues;
import android.content.Context;

import com.scanengine.clean.files.rubbish.data.CacheRuleProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import app.home.JunkScanResult;
import app.home.ScanListener;
import app.home.ScanRuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CleanItemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private ScanRuntime.Location location;
    private final List<Long> counted = new ArrayList<>();
    private final ScanListener listener = new ScanListener() {
        @Override
        public void onScanPath(String path, long size, int code, String pkgName, int cleanPro) {
            // Only callbacks with code 2 are recorded; the app-cache test expects one such call
            // per counted file.
            if (code == 2) {
                counted.add(size);
            }
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        location = new ScanRuntime.Location();
        // The trailing slash matters because RulePath.buildFullPath puts this root directly in
        // front of the rule path, as the parse-and-format test shows.
        location.path = tmp.getRoot().getAbsolutePath() + "/";
        // The description cache is static, so it is emptied to stop descriptions resolved in one
        // test from answering lookups in the next.
        CleanItem.descCache.clear();
        // The US locale makes the "en" description row the matching language in the provider test.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    private File write(String relative, int size) throws Exception {
        File f = new File(tmp.getRoot(), relative);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Builds only the rules whose cleanPro equals the requested value and sums their totals, with
     * a null result adding nothing. Example: for cleanPro 140 in the second test only the 11-byte
     * wx_camera file counts.
     */
    private long scan(List<CleanItem> rules, int cleanPro) {
        long total = 0;
        for (CleanItem c : rules) {
            if (c.cleanPro != cleanPro) {
                continue;
            }
            JunkScanResult r = CleanItem.buildCleanItem(context, c, location, listener, null);
            if (r != null) {
                total += r.totalSize;
            }
        }
        return total;
    }

    @Test
    public void appCacheRuleCountsEveryFile() throws Exception {
        write("Android/data/com.x/cache/a", 10);
        write("Android/data/com.x/cache/sub/b", 25);
        // Outside the cache directory, so the expected total is 10 + 25 = 35 and not 134.
        write("Android/data/com.x/files/keep", 99);

        List<CleanItem> rules = CleanItem.getRules(context, "com.x");
        JunkScanResult r = CleanItem.buildCleanItem(context, rules.get(0), location, listener, null);

        assertEquals(35, r.totalSize);
        assertEquals(2, r.filePaths.size());
        assertEquals(2, counted.size());
        assertTrue(r.basePath.endsWith("/"));
    }

    @Test
    public void weChatRulesSplitFilesAndIncludeImageRule() throws Exception {
        write("tencent/MicroMsg/weixin/wx_camera_1.mp4", 11);
        write("tencent/MicroMsg/weixin/other.mp4", 13);
        write("tencent/MicroMsg/weixin/photo.jpg", 17);
        String user = "0123456789abcdef0123456789abcdef";
        write("Android/data/com.tencent.mm/MicroMsg/" + user + "/image2/ab/cd/x.jpg", 19);
        write("Android/data/com.tencent.mm/MicroMsg/" + user + "/image2/ab/cd/y.png", 23);

        List<CleanItem> rules = CleanItem.getRules(context, "com.tencent.mm");

        // Each rule group is picked by its cleanPro code, and the distinct sizes 11, 13, 17 and 19
        // show which single file each group matched.
        assertEquals(11, scan(rules, 140));
        assertEquals(13, scan(rules, 139));
        assertEquals(17, scan(rules, 141));
        // The image2 rule (cleanPro 131) was built but never added.
        assertEquals(19, scan(rules, 131));
    }

    @Test
    public void dirPatternSplitsLargeLevelsIntoQueuedRules() throws Exception {
        // Fifty-one directories matching d.* each get a 2-byte file under tmp, enough for the test
        // to expect that level to be split and not scanned inline.
        for (int i = 0; i < 51; i++) {
            write("big/d" + i + "/tmp/f", 2);
        }
        CleanItem c = new CleanItem();
        c.cleanType = 1;
        c.pathType = 0x66;
        c.rulePath = CleanItem.RulePath.parse("big//d.*/tmp");
        c.rulePath.enabled = true;
        LinkedBlockingQueue<CleanItem> queue = new LinkedBlockingQueue<>();

        JunkScanResult r = CleanItem.buildCleanItem(context, c, location, listener, queue);

        // The parent rule reports nothing itself; one sub-rule per directory is queued with the
        // remaining level tmp as its pattern, and building one of them alone yields that
        // directory's 2 bytes.
        assertEquals(0, r.totalSize);
        assertEquals(51, queue.size());
        CleanItem sub = queue.peek();
        assertEquals("tmp", sub.rulePath.pattern);
        JunkScanResult subResult = CleanItem.buildCleanItem(context, sub, location, listener, null);
        assertEquals(2, subResult.totalSize);
    }

    @Test
    public void rulePathParseAndFormat() {
        CleanItem.RulePath p = CleanItem.RulePath.parse("Android/data+ cache +x+y//.*\\.log");
        assertEquals("Android/data", p.path);
        assertEquals("cache", p.subPath1);
        assertEquals("x+y", p.subPath2);
        assertEquals(".*\\.log", p.pattern);
        // Formatting drops the spaces trimmed off during parsing, so the round trip is not
        // byte-identical to the input.
        assertEquals("Android/data+cache+x+y//.*\\.log", CleanItem.RulePath.formatRule(p));
        // The full path joins root, path and both sub-paths with slashes and leaves the pattern
        // out.
        assertEquals(location.path + "Android/data/cache/x+y", CleanItem.RulePath.buildFullPath(p, location));
        assertNull(CleanItem.RulePath.parse(null));
    }

    @Test
    public void descriptionFromProviderWithFallbacks() {
        context.getContentResolver().insert(CacheRuleProvider.getUri(context, 101), desc("7", "xx", "Any language"));
        context.getContentResolver().insert(CacheRuleProvider.getUri(context, 101), desc("7", "en", "English text"));
        context.getContentResolver().insert(CacheRuleProvider.getUri(context, 101), desc("8", "xx", "Fallback text"));

        CleanItem c = new CleanItem();
        assertEquals(context.getString(com.scanengine.clean.files.R.string.default_abbrev), c.getDescription(context));
        // Id 7 has an en row, which wins over xx under the US locale; id 8 has no en row and falls
        // back to its xx text.
        c.descId = "7";
        assertEquals("English text", c.getDescription(context));
        c.descId = "8";
        assertEquals("Fallback text", c.getDescription(context));
        // A displayName takes precedence over the description looked up by id.
        c.displayName = "Shown";
        assertEquals("Shown", c.getDescription(context));

        c.descId = "";
        ContentValues v = c.toContentValues(context);
        assertNull(v.get("langdesc"));
        assertNotNull(v.get("pathid"));
    }

    private static ContentValues desc(String id, String lang, String text) {
        ContentValues v = new ContentValues();
        v.put("desc_id", id);
        v.put("desc_lang", lang);
        v.put("desc_text", text);
        return v;
    }
}

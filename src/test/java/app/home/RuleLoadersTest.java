/*
 * Tests three rule loaders on fixtures. PathInfoLoader reads path rows from CacheRuleProvider,
 * PathInfoDbLoader reads a SQLite file named CacheDbConfig.DB_NAME, and PkgScanLoader matches a
 * tab-separated rule file and saves the matches back to the provider. Each returns a ScanResult2
 * whose type is 3, 2 or 1 for the loader that made it, and whose cacheMap groups CleanItems by
 * package name. Rows are keyed by PkgIdCalculator.calculate of the package name, so the fixtures
 * compute their pkgid the same way.
 */
package app.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.scanengine.clean.files.rubbish.data.CacheRuleProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import clfc.CleanItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RuleLoadersTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
    }

    @Test
    public void pathInfoRowsOfTheProvider() {
        ContentValues v = new ContentValues();
        v.put("pathid", "p1");
        v.put("pathtype", 0x65);
        v.put("path", "a/b+c");
        v.put("cleantype", 1);
        v.put("cleanpro", 2);
        v.put("langdesc", "d9");
        // The same row is inserted a second time under another package's id; only the com.a row
        // should come back.
        v.put("pkgid", PkgIdCalculator.calculate("com.a"));
        context.getContentResolver().insert(CacheRuleProvider.getUri(context, 100), v);
        v.put("pkgid", PkgIdCalculator.calculate("com.other"));
        context.getContentResolver().insert(CacheRuleProvider.getUri(context, 100), v);

        ScanResult2 r = PathInfoLoader.loadPathsByPkgId(context, Arrays.asList("com.a"));

        assertEquals(3, r.type);
        // Only the com.a row matches its package id, so there is one item.
        assertEquals(1, r.items.size());
        CleanItem item = r.cacheMap.get("com.a").get(0);
        // The stored path "a/b+c" is split at '+' into path "a/b" and subPath1 "c".
        assertEquals("a/b", item.rulePath.path);
        assertEquals("c", item.rulePath.subPath1);
        assertEquals("d9", item.descId);
        // An empty package list gives null rather than an empty result.
        assertNull(PathInfoLoader.loadPathsByPkgId(context, Collections.<String>emptyList()));
    }

    @Test
    public void ruleDatabaseFileForPackagesNotInThePkgTable() {
        // No rule database file exists yet, so getDbName gives null.
        assertNull(CacheDbConfig.instance.getDbName(context));
        File dbFile = context.getDatabasePath(CacheDbConfig.DB_NAME);
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("create table pkg (_id integer primary key, pkgid integer)");
        db.execSQL("create table pathinfo (_id integer primary key, pathid integer, pathtype integer, path integer,"
                + " cleantype integer, cleanlevel integer, cleanadv integer, cleanpro integer, langnamedesc text, pkgid integer)");
        db.execSQL("create table pathdata (_id integer primary key, dir text)");
        db.execSQL("create table dirmd5 (_id integer primary key, md5 text)");
        db.execSQL("create table query_abbrev (_id integer primary key, abbrev text)");
        db.execSQL("insert into pkg values (1, ?)", new Object[]{PkgIdCalculator.calculate("com.b")});
        // The dir "3+4//.*\.log" refers to dirmd5 rows 3 and 4, whose texts replace the ids to
        // give "tencent+cache//.*\.log".
        db.execSQL("insert into pathdata values (7, '3+4//.*\\.log')");
        db.execSQL("insert into dirmd5 values (3, 'tencent'), (4, 'cache')");
        // The pathinfo row links pathid 55 to pathdata row 7 through its path column, carries
        // description "d1" and points to pkg row 1, com.b's id.
        db.execSQL("insert into pathinfo values (1, 55, 104, 7, 1, 0, 0, 1, 'd1', 1)");
        db.close();

        ScanResult2 r = PathInfoDbLoader.loadPathInfoDetails(context, Arrays.asList("com.b"));

        assertEquals(2, r.type);
        CleanItem item = r.cacheMap.get("com.b").get(0);
        // The integer pathid 55 comes back as the string "55".
        assertEquals("55", item.pathId);
        assertEquals("tencent+cache//.*\\.log", item.path);
        assertEquals("d1", item.descId);

        // A package already in the provider's pkg table is not read from the file.
        ContentValues pkg = new ContentValues();
        pkg.put("pkg_name", "com.b");
        pkg.put("pkg_version", "1");
        context.getContentResolver().insert(CacheRuleProvider.getUri(context, 102), pkg);
        ScanResult2 none = PathInfoDbLoader.loadPathInfoDetails(context, Arrays.asList("com.b"));
        assertEquals(2, none.type);
        // The type is still 2, but items is null rather than an empty list.
        assertNull(none.items);
    }

    @Test
    public void ruleSetMatchesNewerRulesAndSavesVersions() throws Exception {
        File rules = new File(context.getFilesDir(), RuleSetProvider.RULE_FILE);
        try (FileOutputStream out = new FileOutputStream(rules)) {
            // Each line starts with package name and version; r3 differs from the other com.c
            // lines by its trailing manufacturer=nobody field, and com.d is not among the packages
            // asked for.
            out.write(("# test rules\n"
                    + "com.c\t3\tr1\t101\tc/cache\t1\t0\t0\t1\t0\td1\n"
                    + "com.c\t3\tr2\t101\tc/logs\t1\t0\t0\t1\t3\t\n"
                    + "com.c\t3\tr3\t101\tc/odd\t1\t0\t0\t1\t0\t\tmanufacturer=nobody\n"
                    + "com.d\t2\tr4\t101\td/cache\t1\t0\t0\t1\t0\t\n").getBytes("UTF-8"));
        }

        ScanResult2 r = PkgScanLoader.scanPackages(context, Arrays.asList("com.c"));

        assertEquals(1, r.type);
        // Two of the three com.c lines make items, and the package is reported with version "3".
        assertEquals(2, r.items.size());
        assertTrue(r.pkgNames.contains(new android.util.Pair<>("com.c", "3")));
        // Saving stores the matched rules in the provider and records com.c at version 3, which
        // the queries below read back.
        PkgScanLoader.savePkgVersions(context, r);

        Cursor c = context.getContentResolver().query(CacheRuleProvider.getUri(context, 100), null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        Cursor p = context.getContentResolver().query(CacheRuleProvider.getUri(context, 102), null, "pkg_name='com.c'", null, null);
        p.moveToFirst();
        assertEquals("3", p.getString(p.getColumnIndex("pkg_version")));
        p.close();

        // Saved rules are not matched again until a newer version comes.
        assertEquals(0, PkgScanLoader.scanPackages(context, Arrays.asList("com.c")).items.size());
    }
}

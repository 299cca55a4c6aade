/*
 * Checks the Room DAOs of AntivirusDatabase against a fresh in-memory database that is built
 * before each test and closed after it. One test writes rows through the upload, hash, cache and
 * ignore DAOs and reads them back, including path lookups with % wildcards and deletes by id. The
 * other covers the pending table behind the virus DAO and shows that clearAllTables empties it
 * along with the upload table.
 */
package com.dranetix.av.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.dranetix.av.lib.db.database.AntivirusDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.home.CacheEntry;
import app.home.HashEntry;
import app.home.IgnoreEntity;
import app.home.PendingEntity;
import app.home.UploadEntity;

@RunWith(RobolectricTestRunner.class)
public class AntivirusDatabaseTest {

    private AntivirusDatabase db;

    @Before
    public void setUp() {
        // Because the database is in memory, nothing carries over between tests; main-thread
        // queries are allowed because the DAOs are called directly on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AntivirusDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void daosWriteAndReadTheirTables() {
        UploadEntity upload = new UploadEntity();
        upload.filePath = "/sdcard/a.apk";
        upload.retryTimes = 1;
        db.getUploadDao().insert(upload);
        assertEquals(1, db.getUploadDao().getAll().size());
        // The % acts as a wildcard: "/sdcard/%" matches "/sdcard/a.apk", so the only row is
        // deleted.
        db.getUploadDao().deleteByPath("/sdcard/%");
        assertTrue(db.getUploadDao().getAll().isEmpty());

        HashEntry hash = new HashEntry();
        hash.pathHash = "p1";
        hash.fileHash = "f1";
        hash.filePath = "/x/a.apk";
        db.getHashDao().insert(hash);
        // "/x/%" matches "/x/a.apk" and returns its row, while "/y/%" matches nothing and the
        // lookup gives null.
        assertEquals("f1", db.getHashDao().findByFilePath("/x/%").fileHash);
        assertNull(db.getHashDao().findByFilePath("/y/%"));

        // No ids are set, so the two rows get ids 1 and 2 in insert order, as the assertion on the
        // second row shows.
        db.getCacheDao().insert(cache("t1", "/a"), cache("t2", "/b"));
        // This raw query selects only id and file_path, so the other fields come back unset, which
        // is why packageFileTag is null further down.
        List<CacheEntry> all = db.getCacheDao().query(new SimpleSQLiteQuery("select id,file_path from cache order by id"));
        assertEquals(2, all.get(1).id);
        // Ids are passed as strings; deleting "1" leaves only the row for "/b".
        db.getCacheDao().deleteByIds(new String[]{"1"});
        List<CacheEntry> left = db.getCacheDao().query(new SimpleSQLiteQuery("select id,file_path from cache"));
        assertEquals(1, left.size());
        assertEquals("/b", left.get(0).filePath);
        assertNull(left.get(0).packageFileTag);

        IgnoreEntity ignore = new IgnoreEntity();
        ignore.packageFileTag = "com.example.bad";
        // An empty file hash is accepted, and the row is read back by its tag.
        ignore.fileHash = "";
        db.getIgnoreDao().insert(ignore);
        assertEquals("com.example.bad", db.getIgnoreDao().getAll().get(0).packageFileTag);
    }

    private static CacheEntry cache(String tag, String path) {
        CacheEntry entry = new CacheEntry();
        entry.packageFileTag = tag;
        entry.fileHash = "h";
        entry.filePath = path;
        return entry;
    }

    @Test
    public void virusDaoHasItsPendingTableAndClearAllEmptiesEveryTable() {
        PendingEntity pending = new PendingEntity();
        pending.filePath = "/sdcard/b.apk";
        pending.taskType = 2;
        db.getVirusDao().insert(pending);
        // A pending row keeps its taskType of 2 through the round trip.
        assertEquals(2, db.getVirusDao().getAll().get(0).taskType);

        UploadEntity upload = new UploadEntity();
        upload.filePath = "/sdcard/a.apk";
        db.getUploadDao().insert(upload);
        // Rows go into two different tables first, so the checks below show that clearAllTables
        // empties both.
        db.clearAllTables();
        assertTrue(db.getVirusDao().getAll().isEmpty());
        assertTrue(db.getUploadDao().getAll().isEmpty());
    }
}

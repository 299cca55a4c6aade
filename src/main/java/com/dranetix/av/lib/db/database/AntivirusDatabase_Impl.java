/*
 * Gives Room a concrete database of eight SQLite tables and hands out seven DAO objects built on
 * it. createOpenHelper wraps a RoomOpenHelper delegate whose callbacks do four jobs: create the
 * schema on first use, drop it when asked, pass create and open events to registered callbacks,
 * and, after a migration, compare each table's live shape with a fixed expectation. onOpen stores
 * the open handle in mDatabase and starts the invalidation tracker, which watches the table list
 * given in createInvalidationTracker. clearAllTables empties the same eight tables in one
 * transaction and then compacts the file. The getters build each DAO lazily, at most once per
 * database object, under this object's monitor.
 */
package com.dranetix.av.lib.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.home.AbnormalDao;
import app.home.AbnormalDaoImpl;
import app.home.CacheDao;
import app.home.CacheDaoImpl;
import app.home.HashDao;
import app.home.HashDaoImpl;
import app.home.RecordDao;
import app.home.IgnoreDaoImpl;
import app.home.MarkDao;
import app.home.MarkDaoImpl;
import app.home.UploadDao;
import app.home.UploadDaoImpl;
import app.home.PendingDao;
import app.home.PendingDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room subclass that owns the schema callbacks and the lazily created DAOs. Each DAO is
 * constructed with this instance as its only argument, so all of them work against the same
 * database object and its open helper.
 */
public final class AntivirusDatabase_Impl extends AntivirusDatabase {
    /**
     * Holds the PendingDao returned by getVirusDao(). It is null until that getter first runs. It
     * is volatile so a thread that takes the unlocked fast path in the getter sees a completely
     * built instance once another thread has stored it.
     */
    private volatile PendingDao virusDao;
    /**
     * This and the fields below follow the same pattern as virusDao: null at first, filled once by
     * their getter under this object's lock, then returned on the fast path without locking.
     */
    private volatile AbnormalDao abnormalDao;
    private volatile HashDao hashDao;
    private volatile CacheDao cacheDao;
    /**
     * Declared as RecordDao, but getIgnoreDao() fills it with an IgnoreDaoImpl.
     */
    private volatile RecordDao ignoreDao;
    private volatile MarkDao markDao;
    private volatile UploadDao uploadDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. RoomOpenHelper calls createAllTables() and then
        // onCreate() for a new file, and onOpen() on every open. An upgrade runs onPreMigrate(),
        // the migrations, validateMigration() and onPostMigrate() in that order. When the library
        // recreates the schema instead of migrating, it calls dropAllTables() before
        // createAllTables().
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // This drops every table created in createAllTables(). No table references another, so the order
                // is free. IF EXISTS lets it run when some tables are already absent.
                // room_master_table is not dropped here.
                db.execSQL("DROP TABLE IF EXISTS `abnormal`");
                db.execSQL("DROP TABLE IF EXISTS `cache`");
                db.execSQL("DROP TABLE IF EXISTS `hash`");
                db.execSQL("DROP TABLE IF EXISTS `ignores`");
                db.execSQL("DROP TABLE IF EXISTS `mark`");
                db.execSQL("DROP TABLE IF EXISTS `upload`");
                db.execSQL("DROP TABLE IF EXISTS `virus`");
                // The drop list must name every table that createAllTables() makes. A table left
                // out here would survive a recreate, and CREATE TABLE IF NOT EXISTS would then
                // skip it, keeping its old columns and rows.
                db.execSQL("DROP TABLE IF EXISTS `pending`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The abnormal, cache, ignores and virus tables share one 36-column layout. A
                // column change must be copied to each matching CREATE statement, to that table's
                // map in validateMigration(), and to the entity class named in that table's error message.
                db.execSQL("CREATE TABLE IF NOT EXISTS `abnormal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_file_tag` TEXT NOT NULL, `file_hash` TEXT NOT NULL, `file_type` TEXT, `file_path` TEXT, `file_size` INTEGER NOT NULL, `package_name` TEXT, `package_signature` TEXT, `permission` TEXT, `sample_name` TEXT, `version_code` INTEGER NOT NULL, `version_name` TEXT, `system_app` INTEGER NOT NULL, `installed` INTEGER NOT NULL, `install_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `virus_name` TEXT, `danger_level` INTEGER NOT NULL, `virus_desc` TEXT, `language` TEXT, `virus_act` TEXT, `engine` TEXT, `status` INTEGER NOT NULL, `show_priority` INTEGER NOT NULL, `virus_marked_error` INTEGER NOT NULL, `virus_handled` INTEGER NOT NULL, `virus_db_version` TEXT, `virus_engine_version` TEXT, `virus_scan_time` INTEGER NOT NULL, `en_desc` TEXT, `cn_desc` TEXT, `tmp_1` TEXT, `tmp_2` TEXT, `tmp_3` TEXT, `tmp_4` TEXT, `tmp_5` TEXT)");
                // The index statements have no IF NOT EXISTS, so this method expects the tables to
                // be absent, and running it over an existing schema fails at the first index. The
                // unique index means a second abnormal row with the same package_file_tag is
                // rejected unless the insert uses a conflict clause. id stays the row's key.
                db.execSQL("CREATE UNIQUE INDEX `index_abnormal_package_file_tag` ON `abnormal` (`package_file_tag`)");
                // Second copy of the 36-column layout, under the name cache. Its unique tag index
                // is created on the next line.
                db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_file_tag` TEXT NOT NULL, `file_hash` TEXT NOT NULL, `file_type` TEXT, `file_path` TEXT, `file_size` INTEGER NOT NULL, `package_name` TEXT, `package_signature` TEXT, `permission` TEXT, `sample_name` TEXT, `version_code` INTEGER NOT NULL, `version_name` TEXT, `system_app` INTEGER NOT NULL, `installed` INTEGER NOT NULL, `install_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `virus_name` TEXT, `danger_level` INTEGER NOT NULL, `virus_desc` TEXT, `language` TEXT, `virus_act` TEXT, `engine` TEXT, `status` INTEGER NOT NULL, `show_priority` INTEGER NOT NULL, `virus_marked_error` INTEGER NOT NULL, `virus_handled` INTEGER NOT NULL, `virus_db_version` TEXT, `virus_engine_version` TEXT, `virus_scan_time` INTEGER NOT NULL, `en_desc` TEXT, `cn_desc` TEXT, `tmp_1` TEXT, `tmp_2` TEXT, `tmp_3` TEXT, `tmp_4` TEXT, `tmp_5` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX `index_cache_package_file_tag` ON `cache` (`package_file_tag`)");
                // The hash table has no id column. path_hash is the primary key and also carries
                // its own unique index, and the check in validateMigration() expects both, so one row per
                // path_hash.
                db.execSQL("CREATE TABLE IF NOT EXISTS `hash` (`path_hash` TEXT NOT NULL, `file_hash` TEXT, `file_path` TEXT, `tmp_1` TEXT, `tmp_2` TEXT, `tmp_3` TEXT, `tmp_4` TEXT, `tmp_5` TEXT, PRIMARY KEY(`path_hash`))");
                db.execSQL("CREATE UNIQUE INDEX `index_hash_path_hash` ON `hash` (`path_hash`)");
                // Third copy of the 36-column layout. In validateMigration() its error message
                // names IgnoreItemEntity.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ignores` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_file_tag` TEXT NOT NULL, `file_hash` TEXT NOT NULL, `file_type` TEXT, `file_path` TEXT, `file_size` INTEGER NOT NULL, `package_name` TEXT, `package_signature` TEXT, `permission` TEXT, `sample_name` TEXT, `version_code` INTEGER NOT NULL, `version_name` TEXT, `system_app` INTEGER NOT NULL, `installed` INTEGER NOT NULL, `install_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `virus_name` TEXT, `danger_level` INTEGER NOT NULL, `virus_desc` TEXT, `language` TEXT, `virus_act` TEXT, `engine` TEXT, `status` INTEGER NOT NULL, `show_priority` INTEGER NOT NULL, `virus_marked_error` INTEGER NOT NULL, `virus_handled` INTEGER NOT NULL, `virus_db_version` TEXT, `virus_engine_version` TEXT, `virus_scan_time` INTEGER NOT NULL, `en_desc` TEXT, `cn_desc` TEXT, `tmp_1` TEXT, `tmp_2` TEXT, `tmp_3` TEXT, `tmp_4` TEXT, `tmp_5` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX `index_ignores_package_file_tag` ON `ignores` (`package_file_tag`)");
                // mark is keyed by file_hash, its only NOT NULL column. As with hash, a separate
                // unique index repeats the key, and validateMigration() expects both, so removing
                // either one means editing both places.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mark` (`file_hash` TEXT NOT NULL, `file_path` TEXT, `tmp_1` TEXT, `tmp_2` TEXT, `tmp_3` TEXT, `tmp_4` TEXT, `tmp_5` TEXT, PRIMARY KEY(`file_hash`))");
                db.execSQL("CREATE UNIQUE INDEX `index_mark_file_hash` ON `mark` (`file_hash`)");
                // upload is keyed by file_path. upload_type, retry_times and last_retry_time are
                // NOT NULL with no default, so every insert must supply values for them or the
                // insert fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `upload` (`file_path` TEXT NOT NULL, `package_name` TEXT, `file_hash` TEXT, `upload_type` INTEGER NOT NULL, `file_name` TEXT, `retry_times` INTEGER NOT NULL, `last_retry_time` INTEGER NOT NULL, `tmp_1` TEXT, `tmp_2` TEXT, `tmp_3` TEXT, `tmp_4` TEXT, `tmp_5` TEXT, PRIMARY KEY(`file_path`))");
                db.execSQL("CREATE UNIQUE INDEX `index_upload_file_path` ON `upload` (`file_path`)");
                // Fourth copy of the 36-column layout. Its unique index on package_file_tag
                // follows, like the other three.
                db.execSQL("CREATE TABLE IF NOT EXISTS `virus` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_file_tag` TEXT NOT NULL, `file_hash` TEXT NOT NULL, `file_type` TEXT, `file_path` TEXT, `file_size` INTEGER NOT NULL, `package_name` TEXT, `package_signature` TEXT, `permission` TEXT, `sample_name` TEXT, `version_code` INTEGER NOT NULL, `version_name` TEXT, `system_app` INTEGER NOT NULL, `installed` INTEGER NOT NULL, `install_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `virus_name` TEXT, `danger_level` INTEGER NOT NULL, `virus_desc` TEXT, `language` TEXT, `virus_act` TEXT, `engine` TEXT, `status` INTEGER NOT NULL, `show_priority` INTEGER NOT NULL, `virus_marked_error` INTEGER NOT NULL, `virus_handled` INTEGER NOT NULL, `virus_db_version` TEXT, `virus_engine_version` TEXT, `virus_scan_time` INTEGER NOT NULL, `en_desc` TEXT, `cn_desc` TEXT, `tmp_1` TEXT, `tmp_2` TEXT, `tmp_3` TEXT, `tmp_4` TEXT, `tmp_5` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX `index_virus_package_file_tag` ON `virus` (`package_file_tag`)");
                // pending backs getVirusDao() (PendingDao, PendingEntity), keyed by file_path.
                db.execSQL("CREATE TABLE IF NOT EXISTS `pending` (`file_path` TEXT NOT NULL, `suffix` TEXT, `task_type` INTEGER NOT NULL, `task_event` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `visible` INTEGER NOT NULL, `tmp_1` TEXT, `tmp_2` TEXT, `tmp_3` TEXT, `tmp_4` TEXT, `tmp_5` TEXT, PRIMARY KEY(`file_path`))");
                // room_master_table holds the schema's identity hash in a single row. It is
                // created in the same pass as the app tables, so a new file gets both together.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The literal inserted here is the same as the first string passed with this
                // callback when RoomOpenHelper is constructed. A schema change that updates one and not the
                // other leaves the stored row and that argument different. INSERT OR REPLACE on a
                // fixed id keeps a single row however often this runs.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a38a26a061f0c749b3b7280a56c4426c\")");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // A null mCallbacks means nothing runs. Otherwise each entry is cast to RoomDatabase.Callback and called in
                // list order with the db just created. A list entry of another type fails the
                // cast.
                if (AntivirusDatabase_Impl.this.mCallbacks != null) {
                    // The size is read once before the loop, so an entry appended to mCallbacks
                    // while the loop runs is not called in this pass.
                    int _size = AntivirusDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i ++) {
                        ((RoomDatabase.Callback) AntivirusDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The field is assigned before internalInitInvalidationTracker(db) and before the entries run, so any of them
                // that read it see this handle and not an earlier one.
                AntivirusDatabase_Impl.this.mDatabase = db;
                // This prepares the tracker built by createInvalidationTracker() on the db just
                // opened. It runs only after the tables exist, because the tracker is given their
                // names.
                AntivirusDatabase_Impl.this.internalInitInvalidationTracker(db);
                // Entries are called here after internalInitInvalidationTracker(db) has returned, in the same list order as in
                // onCreate().
                if (AntivirusDatabase_Impl.this.mCallbacks != null) {
                    // The size is read once here as well, so the number of callbacks called is
                    // fixed when the loop starts.
                    int _size = AntivirusDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i ++) {
                        ((RoomDatabase.Callback) AntivirusDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Runs before any migration step and removes the content-sync triggers the library
                // adds for FTS tables. None of the CREATE statements in createAllTables() makes an
                // FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each block below builds the expected shape of one table and compares it with
                // what TableInfo.read reads from the open db. The tables are checked in a fixed order and
                // the first mismatch throws, so later tables are not inspected in that pass. The
                // capacity 36 equals the number of columns put into this map.
                final HashMap<String, TableInfo.Column> _columnsAbnormal = new HashMap<String, TableInfo.Column>(36);
                // In every TableInfo.Column entry the third argument is true exactly for the columns declared
                // NOT NULL in the CREATE statement. The fourth is 1 only for the table's
                // primary-key column and 0 for the rest. Both must stay in step with the SQL in
                // createAllTables(), or the equals check below fails for this table.
                _columnsAbnormal.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsAbnormal.put("package_file_tag", new TableInfo.Column("package_file_tag", "TEXT", true, 0));
                _columnsAbnormal.put("file_hash", new TableInfo.Column("file_hash", "TEXT", true, 0));
                _columnsAbnormal.put("file_type", new TableInfo.Column("file_type", "TEXT", false, 0));
                _columnsAbnormal.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
                _columnsAbnormal.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0));
                _columnsAbnormal.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
                _columnsAbnormal.put("package_signature", new TableInfo.Column("package_signature", "TEXT", false, 0));
                _columnsAbnormal.put("permission", new TableInfo.Column("permission", "TEXT", false, 0));
                _columnsAbnormal.put("sample_name", new TableInfo.Column("sample_name", "TEXT", false, 0));
                _columnsAbnormal.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0));
                _columnsAbnormal.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0));
                _columnsAbnormal.put("system_app", new TableInfo.Column("system_app", "INTEGER", true, 0));
                _columnsAbnormal.put("installed", new TableInfo.Column("installed", "INTEGER", true, 0));
                _columnsAbnormal.put("install_time", new TableInfo.Column("install_time", "INTEGER", true, 0));
                _columnsAbnormal.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
                _columnsAbnormal.put("virus_name", new TableInfo.Column("virus_name", "TEXT", false, 0));
                _columnsAbnormal.put("danger_level", new TableInfo.Column("danger_level", "INTEGER", true, 0));
                _columnsAbnormal.put("virus_desc", new TableInfo.Column("virus_desc", "TEXT", false, 0));
                _columnsAbnormal.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                _columnsAbnormal.put("virus_act", new TableInfo.Column("virus_act", "TEXT", false, 0));
                _columnsAbnormal.put("engine", new TableInfo.Column("engine", "TEXT", false, 0));
                _columnsAbnormal.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsAbnormal.put("show_priority", new TableInfo.Column("show_priority", "INTEGER", true, 0));
                _columnsAbnormal.put("virus_marked_error", new TableInfo.Column("virus_marked_error", "INTEGER", true, 0));
                _columnsAbnormal.put("virus_handled", new TableInfo.Column("virus_handled", "INTEGER", true, 0));
                _columnsAbnormal.put("virus_db_version", new TableInfo.Column("virus_db_version", "TEXT", false, 0));
                _columnsAbnormal.put("virus_engine_version", new TableInfo.Column("virus_engine_version", "TEXT", false, 0));
                _columnsAbnormal.put("virus_scan_time", new TableInfo.Column("virus_scan_time", "INTEGER", true, 0));
                _columnsAbnormal.put("en_desc", new TableInfo.Column("en_desc", "TEXT", false, 0));
                _columnsAbnormal.put("cn_desc", new TableInfo.Column("cn_desc", "TEXT", false, 0));
                _columnsAbnormal.put("tmp_1", new TableInfo.Column("tmp_1", "TEXT", false, 0));
                _columnsAbnormal.put("tmp_2", new TableInfo.Column("tmp_2", "TEXT", false, 0));
                _columnsAbnormal.put("tmp_3", new TableInfo.Column("tmp_3", "TEXT", false, 0));
                _columnsAbnormal.put("tmp_4", new TableInfo.Column("tmp_4", "TEXT", false, 0));
                _columnsAbnormal.put("tmp_5", new TableInfo.Column("tmp_5", "TEXT", false, 0));
                // The set is empty because no CREATE statement here declares a FOREIGN KEY. A
                // foreign key found on the live table would make the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAbnormal = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAbnormal = new HashSet<TableInfo.Index>(1);
                // One unique index on package_file_tag, matching the CREATE UNIQUE INDEX for
                // abnormal. Its unique flag and column list must agree with that statement.
                _indicesAbnormal.add(new TableInfo.Index("index_abnormal_package_file_tag", true, Arrays.asList("package_file_tag")));
                // Bundles the expected name, columns, foreign keys and indices into one value, so
                // a single equals call can compare the whole table.
                final TableInfo _infoAbnormal = new TableInfo("abnormal", _columnsAbnormal, _foreignKeysAbnormal, _indicesAbnormal);
                // TableInfo.read queries the live table on _db. If the migration did not create
                // abnormal, it reads back with no columns, and the check below fails for it.
                final TableInfo _existingAbnormal = TableInfo.read(_db, "abnormal");
                // A mismatch throws IllegalStateException and stops the open. The message prints
                // the expected and the found shapes, so the differing column or index can be found
                // by comparing the two dumps.
                if (! _infoAbnormal.equals(_existingAbnormal)) {
                    throw new IllegalStateException("Migration didn't properly handle abnormal(com.dranetix.av.lib.db.entity.AbnormalItemEntity).\n"
                            + " Expected:\n" + _infoAbnormal + "\n"
                            + " Found:\n" + _existingAbnormal);
                }
                // Same 36 entries as the abnormal map. Only the table name, the index name and the
                // entity named in the message differ, so a column change has to be copied here
                // too.
                final HashMap<String, TableInfo.Column> _columnsCache = new HashMap<String, TableInfo.Column>(36);
                _columnsCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCache.put("package_file_tag", new TableInfo.Column("package_file_tag", "TEXT", true, 0));
                _columnsCache.put("file_hash", new TableInfo.Column("file_hash", "TEXT", true, 0));
                _columnsCache.put("file_type", new TableInfo.Column("file_type", "TEXT", false, 0));
                _columnsCache.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
                _columnsCache.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0));
                _columnsCache.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
                _columnsCache.put("package_signature", new TableInfo.Column("package_signature", "TEXT", false, 0));
                _columnsCache.put("permission", new TableInfo.Column("permission", "TEXT", false, 0));
                _columnsCache.put("sample_name", new TableInfo.Column("sample_name", "TEXT", false, 0));
                _columnsCache.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0));
                _columnsCache.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0));
                _columnsCache.put("system_app", new TableInfo.Column("system_app", "INTEGER", true, 0));
                _columnsCache.put("installed", new TableInfo.Column("installed", "INTEGER", true, 0));
                _columnsCache.put("install_time", new TableInfo.Column("install_time", "INTEGER", true, 0));
                _columnsCache.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
                _columnsCache.put("virus_name", new TableInfo.Column("virus_name", "TEXT", false, 0));
                _columnsCache.put("danger_level", new TableInfo.Column("danger_level", "INTEGER", true, 0));
                _columnsCache.put("virus_desc", new TableInfo.Column("virus_desc", "TEXT", false, 0));
                _columnsCache.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                _columnsCache.put("virus_act", new TableInfo.Column("virus_act", "TEXT", false, 0));
                _columnsCache.put("engine", new TableInfo.Column("engine", "TEXT", false, 0));
                _columnsCache.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsCache.put("show_priority", new TableInfo.Column("show_priority", "INTEGER", true, 0));
                _columnsCache.put("virus_marked_error", new TableInfo.Column("virus_marked_error", "INTEGER", true, 0));
                _columnsCache.put("virus_handled", new TableInfo.Column("virus_handled", "INTEGER", true, 0));
                _columnsCache.put("virus_db_version", new TableInfo.Column("virus_db_version", "TEXT", false, 0));
                _columnsCache.put("virus_engine_version", new TableInfo.Column("virus_engine_version", "TEXT", false, 0));
                _columnsCache.put("virus_scan_time", new TableInfo.Column("virus_scan_time", "INTEGER", true, 0));
                _columnsCache.put("en_desc", new TableInfo.Column("en_desc", "TEXT", false, 0));
                _columnsCache.put("cn_desc", new TableInfo.Column("cn_desc", "TEXT", false, 0));
                _columnsCache.put("tmp_1", new TableInfo.Column("tmp_1", "TEXT", false, 0));
                _columnsCache.put("tmp_2", new TableInfo.Column("tmp_2", "TEXT", false, 0));
                _columnsCache.put("tmp_3", new TableInfo.Column("tmp_3", "TEXT", false, 0));
                _columnsCache.put("tmp_4", new TableInfo.Column("tmp_4", "TEXT", false, 0));
                _columnsCache.put("tmp_5", new TableInfo.Column("tmp_5", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCache = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCache = new HashSet<TableInfo.Index>(1);
                // Expects the unique index on package_file_tag that createAllTables() creates for
                // cache.
                _indicesCache.add(new TableInfo.Index("index_cache_package_file_tag", true, Arrays.asList("package_file_tag")));
                final TableInfo _infoCache = new TableInfo("cache", _columnsCache, _foreignKeysCache, _indicesCache);
                // Reads cache only if abnormal already passed, because a mismatch above throws
                // before this point.
                final TableInfo _existingCache = TableInfo.read(_db, "cache");
                if (! _infoCache.equals(_existingCache)) {
                    throw new IllegalStateException("Migration didn't properly handle cache(com.dranetix.av.lib.db.entity.CacheItemEntity).\n"
                            + " Expected:\n" + _infoCache + "\n"
                            + " Found:\n" + _existingCache);
                }
                // Eight columns and no id. path_hash is the only NOT NULL column and the only one
                // with primary-key position 1, which matches PRIMARY KEY(`path_hash`) in the
                // CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsHash = new HashMap<String, TableInfo.Column>(8);
                _columnsHash.put("path_hash", new TableInfo.Column("path_hash", "TEXT", true, 1));
                _columnsHash.put("file_hash", new TableInfo.Column("file_hash", "TEXT", false, 0));
                _columnsHash.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
                _columnsHash.put("tmp_1", new TableInfo.Column("tmp_1", "TEXT", false, 0));
                _columnsHash.put("tmp_2", new TableInfo.Column("tmp_2", "TEXT", false, 0));
                _columnsHash.put("tmp_3", new TableInfo.Column("tmp_3", "TEXT", false, 0));
                _columnsHash.put("tmp_4", new TableInfo.Column("tmp_4", "TEXT", false, 0));
                _columnsHash.put("tmp_5", new TableInfo.Column("tmp_5", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHash = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHash = new HashSet<TableInfo.Index>(1);
                // This unique index repeats the uniqueness the primary key already gives. Removing
                // the CREATE UNIQUE INDEX for hash without removing this entry makes validation
                // fail.
                _indicesHash.add(new TableInfo.Index("index_hash_path_hash", true, Arrays.asList("path_hash")));
                final TableInfo _infoHash = new TableInfo("hash", _columnsHash, _foreignKeysHash, _indicesHash);
                final TableInfo _existingHash = TableInfo.read(_db, "hash");
                if (! _infoHash.equals(_existingHash)) {
                    throw new IllegalStateException("Migration didn't properly handle hash(com.dranetix.av.lib.db.entity.HashItemEntity).\n"
                            + " Expected:\n" + _infoHash + "\n"
                            + " Found:\n" + _existingHash);
                }
                // Third 36-entry copy, for ignores. As in the CREATE statement, id is the only
                // column with primary-key position 1.
                final HashMap<String, TableInfo.Column> _columnsIgnores = new HashMap<String, TableInfo.Column>(36);
                _columnsIgnores.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsIgnores.put("package_file_tag", new TableInfo.Column("package_file_tag", "TEXT", true, 0));
                _columnsIgnores.put("file_hash", new TableInfo.Column("file_hash", "TEXT", true, 0));
                _columnsIgnores.put("file_type", new TableInfo.Column("file_type", "TEXT", false, 0));
                _columnsIgnores.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
                _columnsIgnores.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0));
                _columnsIgnores.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
                _columnsIgnores.put("package_signature", new TableInfo.Column("package_signature", "TEXT", false, 0));
                _columnsIgnores.put("permission", new TableInfo.Column("permission", "TEXT", false, 0));
                _columnsIgnores.put("sample_name", new TableInfo.Column("sample_name", "TEXT", false, 0));
                _columnsIgnores.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0));
                _columnsIgnores.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0));
                _columnsIgnores.put("system_app", new TableInfo.Column("system_app", "INTEGER", true, 0));
                _columnsIgnores.put("installed", new TableInfo.Column("installed", "INTEGER", true, 0));
                _columnsIgnores.put("install_time", new TableInfo.Column("install_time", "INTEGER", true, 0));
                _columnsIgnores.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
                _columnsIgnores.put("virus_name", new TableInfo.Column("virus_name", "TEXT", false, 0));
                _columnsIgnores.put("danger_level", new TableInfo.Column("danger_level", "INTEGER", true, 0));
                _columnsIgnores.put("virus_desc", new TableInfo.Column("virus_desc", "TEXT", false, 0));
                _columnsIgnores.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                _columnsIgnores.put("virus_act", new TableInfo.Column("virus_act", "TEXT", false, 0));
                _columnsIgnores.put("engine", new TableInfo.Column("engine", "TEXT", false, 0));
                _columnsIgnores.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsIgnores.put("show_priority", new TableInfo.Column("show_priority", "INTEGER", true, 0));
                _columnsIgnores.put("virus_marked_error", new TableInfo.Column("virus_marked_error", "INTEGER", true, 0));
                _columnsIgnores.put("virus_handled", new TableInfo.Column("virus_handled", "INTEGER", true, 0));
                _columnsIgnores.put("virus_db_version", new TableInfo.Column("virus_db_version", "TEXT", false, 0));
                _columnsIgnores.put("virus_engine_version", new TableInfo.Column("virus_engine_version", "TEXT", false, 0));
                _columnsIgnores.put("virus_scan_time", new TableInfo.Column("virus_scan_time", "INTEGER", true, 0));
                _columnsIgnores.put("en_desc", new TableInfo.Column("en_desc", "TEXT", false, 0));
                _columnsIgnores.put("cn_desc", new TableInfo.Column("cn_desc", "TEXT", false, 0));
                _columnsIgnores.put("tmp_1", new TableInfo.Column("tmp_1", "TEXT", false, 0));
                _columnsIgnores.put("tmp_2", new TableInfo.Column("tmp_2", "TEXT", false, 0));
                _columnsIgnores.put("tmp_3", new TableInfo.Column("tmp_3", "TEXT", false, 0));
                _columnsIgnores.put("tmp_4", new TableInfo.Column("tmp_4", "TEXT", false, 0));
                _columnsIgnores.put("tmp_5", new TableInfo.Column("tmp_5", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysIgnores = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesIgnores = new HashSet<TableInfo.Index>(1);
                // Must match index_ignores_package_file_tag, the unique index on package_file_tag
                // created for ignores.
                _indicesIgnores.add(new TableInfo.Index("index_ignores_package_file_tag", true, Arrays.asList("package_file_tag")));
                final TableInfo _infoIgnores = new TableInfo("ignores", _columnsIgnores, _foreignKeysIgnores, _indicesIgnores);
                final TableInfo _existingIgnores = TableInfo.read(_db, "ignores");
                if (! _infoIgnores.equals(_existingIgnores)) {
                    throw new IllegalStateException("Migration didn't properly handle ignores(com.dranetix.av.lib.db.entity.IgnoreItemEntity).\n"
                            + " Expected:\n" + _infoIgnores + "\n"
                            + " Found:\n" + _existingIgnores);
                }
                // Seven columns keyed on file_hash. Here file_hash is the primary key, while in
                // the 36-column tables it is a NOT NULL column with position 0.
                final HashMap<String, TableInfo.Column> _columnsMark = new HashMap<String, TableInfo.Column>(7);
                _columnsMark.put("file_hash", new TableInfo.Column("file_hash", "TEXT", true, 1));
                _columnsMark.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
                _columnsMark.put("tmp_1", new TableInfo.Column("tmp_1", "TEXT", false, 0));
                _columnsMark.put("tmp_2", new TableInfo.Column("tmp_2", "TEXT", false, 0));
                _columnsMark.put("tmp_3", new TableInfo.Column("tmp_3", "TEXT", false, 0));
                _columnsMark.put("tmp_4", new TableInfo.Column("tmp_4", "TEXT", false, 0));
                _columnsMark.put("tmp_5", new TableInfo.Column("tmp_5", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMark = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMark = new HashSet<TableInfo.Index>(1);
                // Unique index on the key column, matching the CREATE UNIQUE INDEX for mark.
                _indicesMark.add(new TableInfo.Index("index_mark_file_hash", true, Arrays.asList("file_hash")));
                final TableInfo _infoMark = new TableInfo("mark", _columnsMark, _foreignKeysMark, _indicesMark);
                final TableInfo _existingMark = TableInfo.read(_db, "mark");
                if (! _infoMark.equals(_existingMark)) {
                    throw new IllegalStateException("Migration didn't properly handle mark(com.dranetix.av.lib.db.entity.MarkedItemEntity).\n"
                            + " Expected:\n" + _infoMark + "\n"
                            + " Found:\n" + _existingMark);
                }
                // Twelve columns. Besides the file_path key, upload_type, retry_times and
                // last_retry_time carry true for NOT NULL, matching the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsUpload = new HashMap<String, TableInfo.Column>(12);
                _columnsUpload.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 1));
                _columnsUpload.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
                _columnsUpload.put("file_hash", new TableInfo.Column("file_hash", "TEXT", false, 0));
                _columnsUpload.put("upload_type", new TableInfo.Column("upload_type", "INTEGER", true, 0));
                _columnsUpload.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0));
                _columnsUpload.put("retry_times", new TableInfo.Column("retry_times", "INTEGER", true, 0));
                _columnsUpload.put("last_retry_time", new TableInfo.Column("last_retry_time", "INTEGER", true, 0));
                _columnsUpload.put("tmp_1", new TableInfo.Column("tmp_1", "TEXT", false, 0));
                _columnsUpload.put("tmp_2", new TableInfo.Column("tmp_2", "TEXT", false, 0));
                _columnsUpload.put("tmp_3", new TableInfo.Column("tmp_3", "TEXT", false, 0));
                _columnsUpload.put("tmp_4", new TableInfo.Column("tmp_4", "TEXT", false, 0));
                _columnsUpload.put("tmp_5", new TableInfo.Column("tmp_5", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUpload = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUpload = new HashSet<TableInfo.Index>(1);
                // Expects the unique index on file_path created alongside the upload table.
                _indicesUpload.add(new TableInfo.Index("index_upload_file_path", true, Arrays.asList("file_path")));
                final TableInfo _infoUpload = new TableInfo("upload", _columnsUpload, _foreignKeysUpload, _indicesUpload);
                final TableInfo _existingUpload = TableInfo.read(_db, "upload");
                if (! _infoUpload.equals(_existingUpload)) {
                    throw new IllegalStateException("Migration didn't properly handle upload(com.dranetix.av.lib.db.entity.UploadItemEntity).\n"
                            + " Expected:\n" + _infoUpload + "\n"
                            + " Found:\n" + _existingUpload);
                }
                // Fourth 36-entry copy, for virus. It is checked after upload and before pending.
                final HashMap<String, TableInfo.Column> _columnsVirus = new HashMap<String, TableInfo.Column>(36);
                _columnsVirus.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsVirus.put("package_file_tag", new TableInfo.Column("package_file_tag", "TEXT", true, 0));
                _columnsVirus.put("file_hash", new TableInfo.Column("file_hash", "TEXT", true, 0));
                _columnsVirus.put("file_type", new TableInfo.Column("file_type", "TEXT", false, 0));
                _columnsVirus.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
                _columnsVirus.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0));
                _columnsVirus.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
                _columnsVirus.put("package_signature", new TableInfo.Column("package_signature", "TEXT", false, 0));
                _columnsVirus.put("permission", new TableInfo.Column("permission", "TEXT", false, 0));
                _columnsVirus.put("sample_name", new TableInfo.Column("sample_name", "TEXT", false, 0));
                _columnsVirus.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0));
                _columnsVirus.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0));
                _columnsVirus.put("system_app", new TableInfo.Column("system_app", "INTEGER", true, 0));
                _columnsVirus.put("installed", new TableInfo.Column("installed", "INTEGER", true, 0));
                _columnsVirus.put("install_time", new TableInfo.Column("install_time", "INTEGER", true, 0));
                _columnsVirus.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
                _columnsVirus.put("virus_name", new TableInfo.Column("virus_name", "TEXT", false, 0));
                _columnsVirus.put("danger_level", new TableInfo.Column("danger_level", "INTEGER", true, 0));
                _columnsVirus.put("virus_desc", new TableInfo.Column("virus_desc", "TEXT", false, 0));
                _columnsVirus.put("language", new TableInfo.Column("language", "TEXT", false, 0));
                _columnsVirus.put("virus_act", new TableInfo.Column("virus_act", "TEXT", false, 0));
                _columnsVirus.put("engine", new TableInfo.Column("engine", "TEXT", false, 0));
                _columnsVirus.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsVirus.put("show_priority", new TableInfo.Column("show_priority", "INTEGER", true, 0));
                _columnsVirus.put("virus_marked_error", new TableInfo.Column("virus_marked_error", "INTEGER", true, 0));
                _columnsVirus.put("virus_handled", new TableInfo.Column("virus_handled", "INTEGER", true, 0));
                _columnsVirus.put("virus_db_version", new TableInfo.Column("virus_db_version", "TEXT", false, 0));
                _columnsVirus.put("virus_engine_version", new TableInfo.Column("virus_engine_version", "TEXT", false, 0));
                _columnsVirus.put("virus_scan_time", new TableInfo.Column("virus_scan_time", "INTEGER", true, 0));
                _columnsVirus.put("en_desc", new TableInfo.Column("en_desc", "TEXT", false, 0));
                _columnsVirus.put("cn_desc", new TableInfo.Column("cn_desc", "TEXT", false, 0));
                _columnsVirus.put("tmp_1", new TableInfo.Column("tmp_1", "TEXT", false, 0));
                _columnsVirus.put("tmp_2", new TableInfo.Column("tmp_2", "TEXT", false, 0));
                _columnsVirus.put("tmp_3", new TableInfo.Column("tmp_3", "TEXT", false, 0));
                _columnsVirus.put("tmp_4", new TableInfo.Column("tmp_4", "TEXT", false, 0));
                _columnsVirus.put("tmp_5", new TableInfo.Column("tmp_5", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVirus = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVirus = new HashSet<TableInfo.Index>(1);
                // Expects the unique package_file_tag index that createAllTables() makes for
                // virus.
                _indicesVirus.add(new TableInfo.Index("index_virus_package_file_tag", true, Arrays.asList("package_file_tag")));
                final TableInfo _infoVirus = new TableInfo("virus", _columnsVirus, _foreignKeysVirus, _indicesVirus);
                final TableInfo _existingVirus = TableInfo.read(_db, "virus");
                if (! _infoVirus.equals(_existingVirus)) {
                    throw new IllegalStateException("Migration didn't properly handle virus(com.dranetix.av.lib.db.entity.VirusItemEntity).\n"
                            + " Expected:\n" + _infoVirus + "\n"
                            + " Found:\n" + _existingVirus);
                }
                // Capacity 11 is the six columns put in by name plus the five added by the loop
                // below. Like the other capacities, it only sizes the map and changes no
                // comparison.
                final HashMap<String, TableInfo.Column> _columnsPending = new HashMap<String, TableInfo.Column>(11);
                _columnsPending.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 1));
                _columnsPending.put("suffix", new TableInfo.Column("suffix", "TEXT", false, 0));
                _columnsPending.put("task_type", new TableInfo.Column("task_type", "INTEGER", true, 0));
                _columnsPending.put("task_event", new TableInfo.Column("task_event", "INTEGER", true, 0));
                _columnsPending.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
                _columnsPending.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0));
                // Trace: _i runs from 1 to 5 inclusive and builds tmp_1 through tmp_5 as nullable
                // TEXT columns that are not keys, the same five the CREATE statement lists. A loop
                // that stopped at 4 would leave tmp_5 out, and the check would fail.
                for (int _i = 1; _i <= 5; _i++) {
                    _columnsPending.put("tmp_" + _i, new TableInfo.Column("tmp_" + _i, "TEXT", false, 0));
                }
                // Both sets are empty: pending declares no foreign key, and createAllTables()
                // creates no index for it. Adding an index to pending means adding it here too.
                final TableInfo _infoPending = new TableInfo("pending", _columnsPending, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingPending = TableInfo.read(_db, "pending");
                if (! _infoPending.equals(_existingPending)) {
                    // Last check. Reaching the end of the method without a throw means all eight
                    // tables matched.
                    throw new IllegalStateException("Migration didn't properly handle pending(app.home.PendingEntity).\n"
                            + " Expected:\n" + _infoPending + "\n"
                            + " Found:\n" + _existingPending);
                }
            }

            // Runs after validateMigration() has passed and does nothing, so there is no
            // post-check step in this database.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

        }, "a38a26a061f0c749b3b7280a56c4426c", "847b12c41e84030abb42f1994b8abae2");
        // The config is built from configuration.context and configuration.name with the helper above
        // attached. That helper carries the callback, so the create, open and check steps only
        // take effect through this object. configuration.sqliteOpenHelperFactory.create turns it into the returned value.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build();
        // The factory from the configuration builds the concrete helper. The delegate callbacks
        // above take effect only through the helper it returns.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty. The eight names after them must match the table names created in
        // createAllTables() in spelling. A table added to the schema but left out here is not in this list.
        HashMap<String, String> hashMap = new HashMap<String, String>(0);
        // The first map lists no shadow tables and the second lists no views. Only the plain table
        // names passed next are watched.
        HashMap<String, Set<String>> hashMap1 = new HashMap<String, Set<String>>(0);
        // The tracker reports writes to these eight tables, and it only knows the names listed
        // here. A table added to the schema must be added to this list for its changes to reach
        // observers.
        return new InvalidationTracker(this, hashMap, hashMap1, "abnormal", "cache", "hash", "ignores", "mark", "upload", "virus", "pending");
    }

    /**
     * Removes every row from the eight tables but keeps their schema and indices. It then merges
     * the write-ahead log into the main file and rebuilds the file so the freed pages are
     * released.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        // The deletes and the VACUUM below can take a while.
        super.assertNotMainThread();
        // Asks the open helper for a writable handle. The DELETE, checkpoint and VACUUM statements
        // below all run on it.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All DELETEs share one transaction. If any of them throws, setTransactionSuccessful()
            // is skipped and endTransaction() rolls back every table, so no table is left cleared
            // while the others still hold rows.
            super.beginTransaction();
            for (String _table : new String[]{"abnormal", "cache", "hash", "ignores", "mark", "upload", "virus", "pending"}) {
                // The table name comes from the fixed array in backticks, and DELETE with no WHERE
                // removes all rows. In the four AUTOINCREMENT tables, SQLite keeps the last used
                // id in sqlite_sequence, so new rows after clearing do not start again at 1.
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally, so the transaction is always closed, and the checkpoint and VACUUM
            // are still attempted when a DELETE has failed.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log into the main database file. The
            // returned cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. It is skipped when a transaction is still
            // open on this connection, for example when clearAllTables() was called inside an
            // outer transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PendingDao getVirusDao() {
        // Fast path with no locking: once a DAO has been stored, every later call returns it
        // without taking the monitor.
        if (this.virusDao != null) {
            return this.virusDao;
        } else {
            // Double-checked creation. Two threads can both see null above, so the second test
            // inside synchronized(this) lets only the first build a PendingDaoImpl, and the other
            // returns that same instance.
            synchronized(this) {
                if(this.virusDao == null) {
                    // Builds the pending-table DAO and passes this database to it. It is the
                    // object this getter returns from now on.
                    this.virusDao = new PendingDaoImpl(this);
                }
                return this.virusDao;
            }
        }
    }

    @Override
    public AbnormalDao getAbnormalDao() {
        // Same lazy scheme as getVirusDao(), using the abnormalDao field and AbnormalDaoImpl.
        if (this.abnormalDao != null) {
            return this.abnormalDao;
        } else {
            // Every getter locks this same object, so first calls to different getters from
            // several threads wait on each other briefly. Later calls take the unlocked path.
            synchronized(this) {
                if(this.abnormalDao == null) {
                    this.abnormalDao = new AbnormalDaoImpl(this);
                }
                return this.abnormalDao;
            }
        }
    }

    @Override
    public HashDao getHashDao() {
        // Returns the stored HashDao when one exists. Otherwise it builds a HashDaoImpl at most
        // once under the lock.
        if (this.hashDao != null) {
            return this.hashDao;
        } else {
            synchronized(this) {
                if(this.hashDao == null) {
                    this.hashDao = new HashDaoImpl(this);
                }
                return this.hashDao;
            }
        }
    }

    @Override
    public CacheDao getCacheDao() {
        // Lazy creation of the CacheDao, following the same check, lock and recheck order as the
        // other getters.
        if (this.cacheDao != null) {
            return this.cacheDao;
        } else {
            synchronized(this) {
                if(this.cacheDao == null) {
                    this.cacheDao = new CacheDaoImpl(this);
                }
                return this.cacheDao;
            }
        }
    }

    @Override
    public RecordDao getIgnoreDao() {
        // Returns a RecordDao, yet the object built below is an IgnoreDaoImpl. Callers only see
        // the RecordDao type.
        if (this.ignoreDao != null) {
            return this.ignoreDao;
        } else {
            synchronized(this) {
                if(this.ignoreDao == null) {
                    // Built at most once. Later calls from any thread get this same IgnoreDaoImpl
                    // through the volatile field.
                    this.ignoreDao = new IgnoreDaoImpl(this);
                }
                return this.ignoreDao;
            }
        }
    }

    @Override
    public MarkDao getMarkDao() {
        // Same double-checked creation, for the MarkDao held in markDao.
        if (this.markDao != null) {
            return this.markDao;
        } else {
            synchronized(this) {
                if(this.markDao == null) {
                    this.markDao = new MarkDaoImpl(this);
                }
                return this.markDao;
            }
        }
    }

    @Override
    public UploadDao getUploadDao() {
        // Last lazy getter. It builds the UploadDaoImpl at most once and returns the stored
        // instance after that.
        if (this.uploadDao != null) {
            return this.uploadDao;
        } else {
            synchronized(this) {
                if(this.uploadDao == null) {
                    this.uploadDao = new UploadDaoImpl(this);
                }
                return this.uploadDao;
            }
        }
    }
}

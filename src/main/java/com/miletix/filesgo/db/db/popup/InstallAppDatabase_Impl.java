/*
 * Concrete Room database for the install-app store. It supplies the open helper that creates,
 * validates and drops the single already_install_app table, the invalidation tracker that watches
 * that table, and a lazily built DAO. Room calls createOpenHelper while building the database. The
 * delegate then runs createAllTables on a new file, validateMigration to compare an upgraded file
 * against the expected shape, and onOpen on every open. onOpen hands the connection to the
 * database before registered callbacks see it.
 */
package com.miletix.filesgo.db.db.popup;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class InstallAppDatabase_Impl extends InstallAppDatabase {
    private volatile InstallAppDao installAppDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // Schema version 1. The two strings after the delegate are the identity hash and the
        // legacy hash that Room compares with room_master_table when the file is opened.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // This column list must match the expected map in validateMigration(), or opening an existing file
                // throws IllegalStateException.
                db.execSQL("CREATE TABLE IF NOT EXISTS `already_install_app` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT, `app_name` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash. It must equal the hash passed to RoomOpenHelper
                // below, or Room treats the file as having a different schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b4834cdcf92cb40e8066dc2eaf18b4af\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the entity table is dropped here. createAllTables later rewrites the
                // room_master_table row with INSERT OR REPLACE.
                db.execSQL("DROP TABLE IF EXISTS `already_install_app`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Skipped entirely when mCallbacks is null.
                if (InstallAppDatabase_Impl.this.mCallbacks != null) {
                    int size = InstallAppDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) InstallAppDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker and the mCallbacks callbacks run.
                InstallAppDatabase_Impl.this.mDatabase = db;
                InstallAppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (InstallAppDatabase_Impl.this.mCallbacks != null) {
                    int size = InstallAppDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) InstallAppDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before migrating. This schema creates no
                // FTS tables, so nothing of its own is affected.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                HashMap columns = new HashMap(3);
                // Column arguments are name, declared type, NOT NULL flag and position in the
                // primary key, where 1 is the first key column and 0 means not a key column.
                columns.put("uuid", new TableInfo.Column("uuid", "INTEGER", true, 1));
                columns.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0));
                columns.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0));
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(0);
                TableInfo expected = new TableInfo("already_install_app", columns, foreignKeys, indices);
                TableInfo existing = TableInfo.read(db, "already_install_app");
                // Any difference in columns, types, nullability or key position aborts the open
                // instead of letting the DAO run against another table shape.
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn\'t properly handle already_install_app(com.miletix.filesgo.db.db.popup.InstallApp).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "b4834cdcf92cb40e8066dc2eaf18b4af", "d6e2e28f3ec768b8d8bbba43dc1442a9");
        // Wraps the Room delegate as the SQLite callback under the configured file name, and lets
        // the configured factory build the actual helper.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in its own transaction, so it is rolled back if it throws.
            super.beginTransaction();
            db.execSQL("DELETE FROM `already_install_app`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so the checkpoint and VACUUM happen even when the delete failed.
            // The FULL checkpoint moves write-ahead-log pages into the main file before it is
            // compacted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Only already_install_app is registered. With no shadow or view tables, only writes to
        // this table notify observers.
        return new InvalidationTracker(this, shadowTables, viewTables, "already_install_app");
    }

    @Override
    public InstallAppDao installAppDao() {
        // The volatile field gives a lock-free fast path once the DAO is set. The lock on this
        // instance plus the second null check ensure only one InstallAppDaoImpl is built.
        if (this.installAppDao != null) {
            return this.installAppDao;
        } else {
            synchronized(this) {
                if (this.installAppDao == null) {
                    this.installAppDao = new InstallAppDaoImpl(this);
                }

                return this.installAppDao;
            }
        }
    }
}

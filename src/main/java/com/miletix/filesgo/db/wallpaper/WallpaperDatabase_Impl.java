/*
 * Concrete Room database for the wallpaper_info table, built the same way as the install-app one.
 * Its open helper creates, drops and validates one table keyed by dbId, and the invalidation
 * tracker watches that table. clearAllTables empties the table and compacts the file. Neither
 * class declares a DAO accessor, so here the table is reached only through clearAllTables and
 * Room's own lifecycle calls.
 */
package com.miletix.filesgo.db.wallpaper;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class WallpaperDatabase_Impl extends WallpaperDatabase {

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // Schema version 1. The identity and legacy hashes passed after the delegate are what Room
        // checks against room_master_table on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // dbId is a plain NOT NULL key without AUTOINCREMENT, so callers must supply
                // distinct values. This column list must match the map in validateMigration().
                db.execSQL("CREATE TABLE IF NOT EXISTS `wallpaper_info` (`dbId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`dbId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored hash must match the identity hash given to RoomOpenHelper below. Room
                // compares them on open to catch a schema that changed without a version bump.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f3488f05946cc5b0994c206eb9575c7f\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only wallpaper_info. createAllTables recreates it and refreshes the
                // room_master_table row with INSERT OR REPLACE.
                db.execSQL("DROP TABLE IF EXISTS `wallpaper_info`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Skipped entirely when mCallbacks is null.
                if (WallpaperDatabase_Impl.this.mCallbacks != null) {
                    int size = WallpaperDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) WallpaperDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker and any mCallbacks callbacks run.
                WallpaperDatabase_Impl.this.mDatabase = db;
                WallpaperDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (WallpaperDatabase_Impl.this.mCallbacks != null) {
                    int size = WallpaperDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) WallpaperDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears full-text-search sync triggers before a migration. No FTS table is
                // declared in this schema.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                HashMap columns = new HashMap(3);
                // dbId is the only key column (position 1). id is NOT NULL but not part of the
                // key, and url may be null.
                columns.put("dbId", new TableInfo.Column("dbId", "INTEGER", true, 1));
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                columns.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                HashSet foreignKeys = new HashSet(0);
                HashSet indices = new HashSet(0);
                TableInfo expected = new TableInfo("wallpaper_info", columns, foreignKeys, indices);
                TableInfo existing = TableInfo.read(db, "wallpaper_info");
                // A file whose wallpaper_info differs in any column, type, nullability or key
                // position fails to open here.
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn\'t properly handle wallpaper_info(com.miletix.filesgo.db.wallpaper.WallpaperInfo).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "f3488f05946cc5b0994c206eb9575c7f", "71593ac883079f9083f28c380af49729");
        // Hands the Room delegate to the configured SQLite helper factory under the configured
        // file name.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `wallpaper_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete threw. The checkpoint flushes the write-ahead log into the
            // main file so the VACUUM below can compact it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is not allowed inside a transaction, so it is skipped while an enclosing
            // transaction is still active.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap shadowTables = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Registers wallpaper_info as the only observed table, with no shadow or view tables
        // mapped.
        return new InvalidationTracker(this, shadowTables, viewTables, "wallpaper_info");
    }

}

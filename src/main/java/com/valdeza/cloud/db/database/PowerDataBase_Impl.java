/*
 * Room implementation of PowerDataBase at schema version 1, with a single table, power_cache,
 * keyed by pkg. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates
 * that table and records the schema identity hash. It then builds the SQLite open helper from the
 * configuration Room passes in. The invalidation tracker watches power_cache, clearAllTables
 * empties it, and getPowerCacheDao lazily creates one shared DAO.
 */
package com.valdeza.cloud.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.home.PowerCacheDao;
import app.home.PowerCacheDao_Impl;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PowerDataBase_Impl extends PowerDataBase {
  /**
   * The field is volatile so that the unlocked check in getPowerCacheDao sees a fully built DAO
   * published by another thread.
   */
  private volatile PowerCacheDao powerCacheDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after this delegate are the identity hash and legacy hash. RoomOpenHelper
    // compares them with room_master_table on open to detect a schema mismatch.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // pkg is the primary key, so each package has at most one row. type and last_update_time
        // are NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `power_cache` (`pkg` TEXT NOT NULL, `type` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, PRIMARY KEY(`pkg`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash that RoomOpenHelper reads back on each open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0ec25d0e009f37e156565422594f7bbf\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `power_cache`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before the registered callbacks
        // run, so both see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // After a migration, the actual power_cache schema is compared with these columns (name,
        // type, not-null, primary-key position). Any difference throws IllegalStateException; a
        // nullable type column would be one.
        final HashMap<String, TableInfo.Column> _columnsPowerCache = new HashMap<String, TableInfo.Column>(3);
        _columnsPowerCache.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 1));
        _columnsPowerCache.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsPowerCache.put("last_update_time", new TableInfo.Column("last_update_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPowerCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPowerCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPowerCache = new TableInfo("power_cache", _columnsPowerCache, _foreignKeysPowerCache, _indicesPowerCache);
        final TableInfo _existingPowerCache = TableInfo.read(_db, "power_cache");
        if (!_infoPowerCache.equals(_existingPowerCache)) {
          throw new IllegalStateException("Migration didn't properly handle power_cache(com.valdeza.cloud.db.entity.PowerCacheItem).\n"
                  + " Expected:\n" + _infoPowerCache + "\n"
                  + " Found:\n" + _existingPowerCache);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "0ec25d0e009f37e156565422594f7bbf", "5b776e6492ed08a7fe48beb586029393");
    // The file name comes from the configuration, which is the name given to Room.databaseBuilder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only power_cache is tracked, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "power_cache");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `power_cache`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run even if the delete failed. VACUUM is skipped while an outer
      // transaction is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PowerCacheDao getPowerCacheDao() {
    // Double-checked locking. The unlocked read serves the common case, and the second check under
    // the lock keeps two threads from each building a DAO.
    if (powerCacheDao != null) {
      return powerCacheDao;
    } else {
      synchronized(this) {
        if(powerCacheDao == null) {
          powerCacheDao = new PowerCacheDao_Impl(this);
        }
        return powerCacheDao;
      }
    }
  }
}

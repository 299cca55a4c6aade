/*
 * Implements PowerCacheDao over one Room database: insertAll writes through an insert adapter
 * built once in the constructor, and getAll reads every row of power_cache into PowerCacheItem
 * objects.
 */
package app.home;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class PowerCacheDao_Impl implements PowerCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PowerCacheItem> __insertionAdapterOfPowerCacheItem;

  public PowerCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPowerCacheItem = new EntityInsertionAdapter<PowerCacheItem>(__db) {
      @Override
      public String createQuery() {
        // A clash on an existing key replaces the old row, so writing the same key again keeps
        // only the latest values.
        return "INSERT OR REPLACE INTO `power_cache`(`pkg`,`type`,`last_update_time`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PowerCacheItem value) {
        // A null package name is stored as SQL NULL; type and time are bound as 64-bit integers.
        if (value.pkg == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.pkg);
        }
        stmt.bindLong(2, value.type);
        stmt.bindLong(3, value.lastUpdateTime);
      }
    };
  }

  @Override
  public void insertAll(final List<PowerCacheItem> items) {
    // The whole list goes in one transaction, so a failure part-way keeps none of it; an empty
    // list writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPowerCacheItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PowerCacheItem> getAll() {
    final String _sql = "SELECT * FROM power_cache";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are resolved once by column name and throw if the table lacks one.
      final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
      final List<PowerCacheItem> _result = new ArrayList<PowerCacheItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PowerCacheItem _item = new PowerCacheItem();
        _item.pkg = _cursor.getString(_cursorIndexOfPkg);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both are freed even when reading fails; an empty table returns an empty list.
      _cursor.close();
      _statement.release();
    }
  }
}

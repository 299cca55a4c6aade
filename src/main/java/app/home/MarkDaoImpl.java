/*
 * Implements MarkDao by writing MarkEntity rows into the mark table with INSERT OR REPLACE inside
 * a transaction. The constructor prepares an insertion adapter and a delete-by-file_hash adapter
 * over the given database. insert drives the insertion adapter for every entity passed in.
 */
package app.home;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MarkDaoImpl implements MarkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMarkEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMarkEntity;

  public MarkDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMarkEntity = new EntityInsertionAdapter<MarkEntity>(__db) {
      @Override
      public String createQuery() {
        // file_hash is the primary key, so OR REPLACE makes a second insert with the same hash
        // overwrite the earlier row. For example, inserting (h1, /a) and then (h1, /b) leaves one
        // row with path /b. The seven placeholders bind in the column order listed.
        return "INSERT OR REPLACE INTO `mark`(`file_hash`,`file_path`,`tmp_1`,`tmp_2`,`tmp_3`,`tmp_4`,`tmp_5`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarkEntity value) {
        // bindString rejects null, so each String is checked first, and unset fields store SQL
        // NULL.
        if (value.fileHash == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.fileHash);
        }
        if (value.filePath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.filePath);
        }
        if (value.tmp1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tmp1);
        }
        if (value.tmp2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.tmp2);
        }
        if (value.tmp3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tmp3);
        }
        if (value.tmp4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tmp4);
        }
        if (value.tmp5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.tmp5);
        }
      }
    };
    // Deletes by file_hash, the primary key, so at most one row matches.
    this.__deletionAdapterOfMarkEntity = new EntityDeletionOrUpdateAdapter<MarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `mark` WHERE `file_hash` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarkEntity value) {
        if (value.fileHash == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.fileHash);
        }
      }
    };
  }

  // All entities go in one transaction. A failure on any row rolls back every row from this call.
  @Override
  public void insert(MarkEntity... datas) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMarkEntity.insert(datas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}

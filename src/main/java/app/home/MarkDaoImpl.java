package app.home;

import androidx.room.b;
import androidx.room.c;
import androidx.room.j;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MarkDaoImpl implements MarkDao {
  private final j __db;

  private final c __insertionAdapterOfMarkEntity;

  private final b __deletionAdapterOfMarkEntity;

  public MarkDaoImpl(j __db) {
    this.__db = __db;
    this.__insertionAdapterOfMarkEntity = new c<MarkEntity>(__db) {
      @Override
      public String a() {
        // INSERT OR REPLACE is keyed on file_hash, so a second mark for the same hash overwrites
        // the stored path and tmp fields. Placeholders 1 to 7 follow this column order.
        return "INSERT OR REPLACE INTO `mark`(`file_hash`,`file_path`,`tmp_1`,`tmp_2`,`tmp_3`,`tmp_4`,`tmp_5`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void a(SqlStatement stmt, MarkEntity value) {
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
    this.__deletionAdapterOfMarkEntity = new b<MarkEntity>(__db) {
      @Override
      public String a() {
        return "DELETE FROM `mark` WHERE `file_hash` = ?";
      }
    };
  }

  @Override
  public void insert(MarkEntity... datas) {
    // i() is reached only after all marks are written. g() runs in finally even if one insert
    // throws.
    __db.f();
    try {
      __insertionAdapterOfMarkEntity.a(datas);
      __db.i();
    } finally {
      __db.g();
    }
  }
}

/*
 * Stores and reads rows of the ignores table through Room's low-level adapters, mapping every
 * IgnoreEntity column by hand. The constructor builds one insertion adapter and one deletion
 * adapter over the shared RoomDatabase. insert runs the insertion adapter inside a transaction,
 * while getAll runs a plain SELECT and copies each cursor row into a new IgnoreEntity. Three
 * things must keep the same shape as the IgnoreEntity fields: the column list in the INSERT, the
 * bind positions, and the column names read back in getAll. A schema change has to touch all
 * three.
 */
package app.home;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;


import java.util.ArrayList;
import java.util.List;

/**
 * Without this, the raw adapter types in the fields below would raise unchecked warnings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IgnoreDaoImpl implements RecordDao {
  // This is the database that every adapter and query in this class is bound to, and the
  // transactions in insert are opened on it too.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement for ignores. The field is a raw type, so the
  // IgnoreEntity type is checked only inside the anonymous subclass below.
  private final EntityInsertionAdapter __insertionAdapterOfIgnoreEntity;

  // Removes a single ignores row by id. It is built in the constructor alongside the insertion
  // adapter.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfIgnoreEntity;

  // Wires both adapters to the given database. Each anonymous subclass supplies only its SQL text
  // and how to bind one entity.
  public IgnoreDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Each entity passed to insert is bound through the bind method below and executed with this
    // statement, one row per entity.
    this.__insertionAdapterOfIgnoreEntity = new EntityInsertionAdapter<IgnoreEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a fresh key for new entities.
        // Binding id 0 inserts a new row with the next key. Binding id 7 targets row 7, and OR
        // REPLACE overwrites that row if it exists. There are 36 placeholders, and their order
        // must follow the column list here.
        return "INSERT OR REPLACE INTO `ignores`(`id`,`package_file_tag`,`file_hash`,`file_type`,`file_path`,`file_size`,`package_name`,`package_signature`,`permission`,`sample_name`,`version_code`,`version_name`,`system_app`,`installed`,`install_time`,`update_time`,`virus_name`,`danger_level`,`virus_desc`,`language`,`virus_act`,`engine`,`status`,`show_priority`,`virus_marked_error`,`virus_handled`,`virus_db_version`,`virus_engine_version`,`virus_scan_time`,`en_desc`,`cn_desc`,`tmp_1`,`tmp_2`,`tmp_3`,`tmp_4`,`tmp_5`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions 1 to 36 follow the column list above exactly. Moving one field shifts every
      // later value into the wrong column.
      @Override
      public void bind(SupportSQLiteStatement stmt, IgnoreEntity value) {
        // id is bound as-is; the nullif in the SQL decides whether it becomes a new key.
        stmt.bindLong(1, value.id);
        // bindString does not accept null, so a null String is routed to bindNull and stored as
        // SQL NULL. The same check repeats for every String field below.
        if (value.packageFileTag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageFileTag);
        }
        if (value.fileHash == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fileHash);
        }
        if (value.fileType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileType);
        }
        if (value.filePath == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.filePath);
        }
        // Primitive fields cannot be null, so they bind directly. An int or long the caller never
        // set stores 0.
        stmt.bindLong(6, value.fileSize);
        if (value.packageName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.packageName);
        }
        if (value.packageSignature == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.packageSignature);
        }
        if (value.permission == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.permission);
        }
        if (value.sampleName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sampleName);
        }
        stmt.bindLong(11, value.versionCode);
        if (value.versionName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.versionName);
        }
        // systemApp, installed and the two time fields bind as SQL integers; int values widen to
        // long unchanged.
        stmt.bindLong(13, value.systemApp);
        stmt.bindLong(14, value.installed);
        stmt.bindLong(15, value.installTime);
        stmt.bindLong(16, value.updateTime);
        if (value.virusName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.virusName);
        }
        stmt.bindLong(18, value.dangerLevel);
        if (value.virusDesc == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.virusDesc);
        }
        if (value.language == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.language);
        }
        if (value.virusAct == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.virusAct);
        }
        if (value.engine == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.engine);
        }
        // status through virusHandled are ints widened to long for bindLong.
        stmt.bindLong(23, value.status);
        stmt.bindLong(24, value.showPriority);
        stmt.bindLong(25, value.virusMarkedError);
        stmt.bindLong(26, value.virusHandled);
        if (value.virusDbVersion == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.virusDbVersion);
        }
        if (value.virusEngineVersion == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.virusEngineVersion);
        }
        stmt.bindLong(29, value.virusScanTime);
        if (value.enDesc == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.enDesc);
        }
        if (value.cnDesc == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.cnDesc);
        }
        // tmp1 to tmp5 fill the last five placeholders, 32 to 36.
        if (value.tmp1 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.tmp1);
        }
        if (value.tmp2 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.tmp2);
        }
        if (value.tmp3 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.tmp3);
        }
        if (value.tmp4 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.tmp4);
        }
        if (value.tmp5 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.tmp5);
        }
      }
    };
    // Matches on the primary key only, because bind reads just value.id. Two entities with the
    // same id therefore delete the same row, whatever their other fields hold.
    this.__deletionAdapterOfIgnoreEntity = new EntityDeletionOrUpdateAdapter<IgnoreEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ignores` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IgnoreEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  // Inserts all given entities in one transaction. If any row throws, endTransaction runs without
  // setTransactionSuccessful, and every row from this call is rolled back. An empty array executes
  // no insert and commits nothing.
  @Override
  public void insert(IgnoreEntity... datas) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfIgnoreEntity.insert(datas);
      // Reached only when every row was inserted without throwing; it marks the transaction to be
      // committed.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths: it commits if the transaction was marked successful and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }

  // Loads every row of ignores into a new list. There is no ORDER BY, so callers must not rely on
  // row order. An empty table gives an empty list.
  @Override
  public List<IgnoreEntity> getAll() {
    final String _sql = "SELECT * FROM ignores";
    // Zero bind arguments, since the SQL has no placeholders. The query object comes from a shared
    // pool and is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. A missing column throws here instead of yielding misread data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageFileTag = CursorUtil.getColumnIndexOrThrow(_cursor, "package_file_tag");
      final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "file_hash");
      final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfPackageSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "package_signature");
      final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "permission");
      final int _cursorIndexOfSampleName = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final int _cursorIndexOfSystemApp = CursorUtil.getColumnIndexOrThrow(_cursor, "system_app");
      final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "installed");
      final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "install_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfVirusName = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_name");
      final int _cursorIndexOfDangerLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "danger_level");
      final int _cursorIndexOfVirusDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_desc");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfVirusAct = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_act");
      final int _cursorIndexOfEngine = CursorUtil.getColumnIndexOrThrow(_cursor, "engine");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfShowPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "show_priority");
      final int _cursorIndexOfVirusMarkedError = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_marked_error");
      final int _cursorIndexOfVirusHandled = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_handled");
      final int _cursorIndexOfVirusDbVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_db_version");
      final int _cursorIndexOfVirusEngineVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_engine_version");
      final int _cursorIndexOfVirusScanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_scan_time");
      final int _cursorIndexOfEnDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "en_desc");
      final int _cursorIndexOfCnDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cn_desc");
      final int _cursorIndexOfTmp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_1");
      final int _cursorIndexOfTmp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_2");
      final int _cursorIndexOfTmp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_3");
      final int _cursorIndexOfTmp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_4");
      final int _cursorIndexOfTmp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_5");
      // Sized from getCount, so the list does not need to grow while rows are copied.
      final List<IgnoreEntity> _result = new ArrayList<IgnoreEntity>(_cursor.getCount());
      // The cursor starts before the first row. The loop therefore visits each row once, and ends
      // at once on an empty result.
      while(_cursor.moveToNext()) {
        final IgnoreEntity _item;
        // A fresh entity is made per row. The constructor's empty-string defaults for enDesc,
        // cnDesc and engine are overwritten by the cursor values below.
        _item = new IgnoreEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.packageFileTag = _cursor.getString(_cursorIndexOfPackageFileTag);
        _item.fileHash = _cursor.getString(_cursorIndexOfFileHash);
        _item.fileType = _cursor.getString(_cursorIndexOfFileType);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        // Sizes and timestamps use getLong to match their long fields; counts and flags use getInt
        // to match their int fields.
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.packageSignature = _cursor.getString(_cursorIndexOfPackageSignature);
        _item.permission = _cursor.getString(_cursorIndexOfPermission);
        _item.sampleName = _cursor.getString(_cursorIndexOfSampleName);
        _item.versionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.systemApp = _cursor.getInt(_cursorIndexOfSystemApp);
        _item.installed = _cursor.getInt(_cursorIndexOfInstalled);
        _item.installTime = _cursor.getLong(_cursorIndexOfInstallTime);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.virusName = _cursor.getString(_cursorIndexOfVirusName);
        _item.dangerLevel = _cursor.getInt(_cursorIndexOfDangerLevel);
        _item.virusDesc = _cursor.getString(_cursorIndexOfVirusDesc);
        _item.language = _cursor.getString(_cursorIndexOfLanguage);
        _item.virusAct = _cursor.getString(_cursorIndexOfVirusAct);
        _item.engine = _cursor.getString(_cursorIndexOfEngine);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.showPriority = _cursor.getInt(_cursorIndexOfShowPriority);
        _item.virusMarkedError = _cursor.getInt(_cursorIndexOfVirusMarkedError);
        _item.virusHandled = _cursor.getInt(_cursorIndexOfVirusHandled);
        _item.virusDbVersion = _cursor.getString(_cursorIndexOfVirusDbVersion);
        _item.virusEngineVersion = _cursor.getString(_cursorIndexOfVirusEngineVersion);
        _item.virusScanTime = _cursor.getLong(_cursorIndexOfVirusScanTime);
        _item.enDesc = _cursor.getString(_cursorIndexOfEnDesc);
        _item.cnDesc = _cursor.getString(_cursorIndexOfCnDesc);
        _item.tmp1 = _cursor.getString(_cursorIndexOfTmp1);
        _item.tmp2 = _cursor.getString(_cursorIndexOfTmp2);
        _item.tmp3 = _cursor.getString(_cursorIndexOfTmp3);
        _item.tmp4 = _cursor.getString(_cursorIndexOfTmp4);
        _item.tmp5 = _cursor.getString(_cursorIndexOfTmp5);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws. After release, the pooled query may be reused by another
      // caller, so it must not be touched here again.
      _cursor.close();
      _statement.release();
    }
  }
}

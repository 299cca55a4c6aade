/*
 * Persists and looks up rows of the hash table, which holds a path hash, a file hash and a file
 * path plus five spare text columns. insert writes entries through a reusable INSERT OR REPLACE
 * adapter inside one transaction. findByFilePath runs a one-row LIKE query and maps the row back
 * to a HashEntry, or returns null when nothing matches. Both go through the RoomDatabase passed to
 * the constructor.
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

public final class HashDaoImpl implements HashDao {
    private final RoomDatabase __db;

    /**
     * Holds the HashEntry insert statement, which is bound and executed once per entry passed to
     * insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCacheEntry;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCacheEntry;

    public HashDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCacheEntry = new EntityInsertionAdapter<HashEntry>(__db) {
            @Override
            public String createQuery() {
                // Every column here is text, so each field is null-checked before binding. The
                // placeholder order fixes bind indexes 1 to 8 in bind.
                return "INSERT OR REPLACE INTO `hash`(`path_hash`,`file_hash`,`file_path`,`tmp_1`,`tmp_2`,`tmp_3`,`tmp_4`,`tmp_5`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HashEntry value) {
                if (value.pathHash == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.pathHash);
                }
                if (value.fileHash == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.fileHash);
                }
                if (value.filePath == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.filePath);
                }

                if (value.tmp1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.tmp1);
                }
                if (value.tmp2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.tmp2);
                }
                if (value.tmp3 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.tmp3);
                }
                if (value.tmp4 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.tmp4);
                }
                if (value.tmp5 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.tmp5);
                }
            }
        };
        // Deletes by path_hash only; a null pathHash binds NULL, and path_hash = NULL matches no
        // row.
        this.__deletionAdapterOfCacheEntry = new EntityDeletionOrUpdateAdapter<HashEntry>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `hash` WHERE `path_hash` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HashEntry value) {
                if (value.pathHash == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.pathHash);
                }
            }
        };
    }

    @Override
    public void insert(HashEntry... cacheEntry) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfCacheEntry.insert(cacheEntry);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }



    @Override
    public HashEntry findByFilePath(String path) {
        // acquire takes a pooled query object sized for one argument; the finally block releases
        // it back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM hash where file_path like ? LIMIT 1", 1);
        int _argIndex = 1;
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column indexes are resolved before the cursor moves. getColumnIndexOrThrow throws if
            // any column is missing, so a table lacking one fails here even when no row matches.
            final int _cursorIndexOfPathHash = CursorUtil.getColumnIndexOrThrow(_cursor, "path_hash");
            final int _cursorIndexOffileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "file_hash");
            final int _cursorIndexOffilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
            final int _cursorIndexOfTmp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_1");
            final int _cursorIndexOfTmp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_2");
            final int _cursorIndexOfTmp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_3");
            final int _cursorIndexOfTmp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_4");
            final int _cursorIndexOfTmp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_5");
            final HashEntry _result;
            // moveToFirst is false only for an empty result, which is the only path to a null
            // return.
            if (_cursor.moveToFirst()) {
                final String _tmpPathHash;
                _tmpPathHash = _cursor.getString(_cursorIndexOfPathHash);
                final String _tmpFileHash;
                _tmpFileHash = _cursor.getString(_cursorIndexOffileHash);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOffilePath);
                final String _tmpTmp1;
                _tmpTmp1 = _cursor.getString(_cursorIndexOfTmp1);
                final String _tmpTmp2;
                _tmpTmp2 = _cursor.getString(_cursorIndexOfTmp2);
                final String _tmpTmp3;
                _tmpTmp3 = _cursor.getString(_cursorIndexOfTmp3);
                final String _tmpTmp4;
                _tmpTmp4 = _cursor.getString(_cursorIndexOfTmp4);
                final String _tmpTmp5;
                _tmpTmp5 = _cursor.getString(_cursorIndexOfTmp5);
                _result = new HashEntry();
                _result.pathHash = _tmpPathHash;
                _result.fileHash = _tmpFileHash;
                _result.filePath = _tmpFilePath;
                _result.tmp1 = _tmpTmp1;
                _result.tmp2 = _tmpTmp2;
                _result.tmp3 = _tmpTmp3;
                _result.tmp4 = _tmpTmp4;
                _result.tmp5 = _tmpTmp5;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs whether or not reading throws, so neither the cursor nor the pooled query
            // object is left open.
            _cursor.close();
            _statement.release();
        }
    }
}

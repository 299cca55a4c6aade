/*
 * Implements UploadDao against the upload table, using Room's adapters and one shared prepared
 * statement. The constructor builds an INSERT OR REPLACE adapter, a delete-by-key adapter and a
 * reusable DELETE ... LIKE statement over a single RoomDatabase. insert and deleteByPath each run
 * inside a transaction and release what they acquire. getAll maps every cursor row into a new
 * UploadEntity by column name. The INSERT column order, the bind positions and the UploadEntity
 * fields must stay aligned.
 */
package app.home;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;


import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadDaoImpl implements UploadDao {
	private final RoomDatabase __db;

	private final EntityInsertionAdapter __insertionAdapterOfUploadEntity;

	private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUploadEntity;

	// Compiled for deleteByPath and reused across calls. Each acquire must be paired with a
	// release so the statement can be handed out again.
	private final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

	public UploadDaoImpl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfUploadEntity = new EntityInsertionAdapter<UploadEntity>(__db) {
			@Override
			public String createQuery() {
				// file_path is the primary key, so inserting an entity whose path is already
				// stored replaces that row. For example, retry_times is reset to whatever the new
				// entity carries. The twelve placeholders bind in this column order.
				return "INSERT OR REPLACE INTO `upload`(`file_path`,`package_name`,`file_hash`,`upload_type`,`file_name`,`retry_times`,`last_retry_time`,`tmp_1`,`tmp_2`,`tmp_3`,`tmp_4`,`tmp_5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, UploadEntity value) {
				// bindString rejects null, so each String field binds SQL NULL when unset.
				if (value.filePath == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.filePath);
				}
				if (value.packageName == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.packageName);
				}
				if (value.fileHash == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.fileHash);
				}
				// uploadType, retryTimes and lastRetryTime are primitives and bind directly. A
				// field left untouched stores 0.
				stmt.bindLong(4, value.uploadType);
				if (value.fileName == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.fileName);
				}
				stmt.bindLong(6, value.retryTimes);
				stmt.bindLong(7, value.lastRetryTime);
				if (value.tmp1 == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindString(8, value.tmp1);
				}
				if (value.tmp2 == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.tmp2);
				}
				if (value.tmp3 == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, value.tmp3);
				}
				if (value.tmp4 == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.tmp4);
				}
				if (value.tmp5 == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, value.tmp5);
				}
			}
		};
		// Matches the primary key with =, so, unlike deleteByPath, no wildcards apply.
		this.__deletionAdapterOfUploadEntity = new EntityDeletionOrUpdateAdapter<UploadEntity>(__db) {
			@Override
			public String createQuery() {
				return "DELETE FROM `upload` WHERE `file_path` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, UploadEntity value) {
				if (value.filePath == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.filePath);
				}
			}
		};
		// The single placeholder is bound on each call in deleteByPath.
		this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "delete from upload where file_path like ?";
				return _query;
			}
		};
	}

	@Override
	public void insert(UploadEntity... datas) {
		__db.beginTransaction();
		try {
			__insertionAdapterOfUploadEntity.insert(datas);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	// Deletes every upload row whose file_path matches the LIKE pattern, inside a transaction.
	// "/sdcard/a.apk" matches that path, though a _ in a path also matches any one character.
	// "/sdcard/%" removes all rows under that prefix. A null argument binds NULL, and LIKE NULL
	// matches nothing, so no row is deleted.
	@Override
	public void deleteByPath(String filePath) {
		// The argument is bound before the transaction opens. The statement goes back to the
		// shared slot in the finally block.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPath.acquire();
		if (filePath == null) {
			_stmt.bindNull(1);
		} else {
			_stmt.bindString(1, filePath);
		}
		__db.beginTransaction();
		try {
			// executeUpdateDelete returns the count of deleted rows, but that count is not passed
			// on to the caller.
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			// The transaction ends before the statement is released. This order still frees the
			// statement when the delete throws and is rolled back.
			__db.endTransaction();
			__preparedStmtOfDeleteByPath.release(_stmt);
		}
	}

	// Reads every upload row into a new list, with no ORDER BY. An empty table gives an empty
	// list.
	@Override
	public List<UploadEntity> getAll() {
		final String _sql = "SELECT * FROM upload";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final Cursor _cursor = DBUtil.query(__db, _statement, false);
		try {
			// Indices are resolved by name once. A missing column throws before any row is read.
			final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
			final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
			final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "file_hash");
			final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_type");
			final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
			final int _cursorIndexOfRetryTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_times");
			final int _cursorIndexOfLastRetryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_retry_time");
			final int _cursorIndexOfTmp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_1");
			final int _cursorIndexOfTmp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_2");
			final int _cursorIndexOfTmp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_3");
			final int _cursorIndexOfTmp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_4");
			final int _cursorIndexOfTmp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_5");
			// Capacity is taken from getCount, so adding rows never resizes the list.
			final List<UploadEntity> _result = new ArrayList<UploadEntity>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final UploadEntity _item;
				_item = new UploadEntity();
				_item.filePath = _cursor.getString(_cursorIndexOfFilePath);
				_item.packageName = _cursor.getString(_cursorIndexOfPackageName);
				_item.fileHash = _cursor.getString(_cursorIndexOfFileHash);
				_item.uploadType = _cursor.getInt(_cursorIndexOfUploadType);
				_item.fileName = _cursor.getString(_cursorIndexOfFileName);
				_item.retryTimes = _cursor.getInt(_cursorIndexOfRetryTimes);
				_item.lastRetryTime = _cursor.getLong(_cursorIndexOfLastRetryTime);
				_item.tmp1 = _cursor.getString(_cursorIndexOfTmp1);
				_item.tmp2 = _cursor.getString(_cursorIndexOfTmp2);
				_item.tmp3 = _cursor.getString(_cursorIndexOfTmp3);
				_item.tmp4 = _cursor.getString(_cursorIndexOfTmp4);
				_item.tmp5 = _cursor.getString(_cursorIndexOfTmp5);
				_result.add(_item);
			}
			return _result;
		} finally {
			// The cursor is closed and the pooled query released whether or not mapping throws.
			_cursor.close();
			_statement.release();
		}
	}
}

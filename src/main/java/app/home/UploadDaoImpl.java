package app.home;

import android.database.Cursor;

import androidx.room.b;
import androidx.room.c;
import androidx.room.j;
import androidx.room.m;
import androidx.room.n;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps UploadEntity to the upload table. The column list and bind indices must stay in the same
 * order as the fields they name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadDaoImpl implements UploadDao {
	private final j __db;

	private final c __insertionAdapterOfUploadEntity;

	private final b __deletionAdapterOfUploadEntity;

	private final n __preparedStmtOfDeleteByPath;

	public UploadDaoImpl(j __db) {
		this.__db = __db;
		this.__insertionAdapterOfUploadEntity = new c<UploadEntity>(__db) {
			@Override
			public String a() {
				// Twelve placeholders, bound 1 to 12 below in this order. A repeated file_path
				// replaces the existing row.
				return "INSERT OR REPLACE INTO `upload`(`file_path`,`package_name`,`file_hash`,`upload_type`,`file_name`,`retry_times`,`last_retry_time`,`tmp_1`,`tmp_2`,`tmp_3`,`tmp_4`,`tmp_5`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void a(SqlStatement stmt, UploadEntity value) {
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
				// uploadType, retryTimes and lastRetryTime are always bound as numbers, so an
				// entity that never set them writes 0 for each.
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
		this.__deletionAdapterOfUploadEntity = new b<UploadEntity>(__db) {
			@Override
			public String a() {
				return "DELETE FROM `upload` WHERE `file_path` = ?";
			}
		};
		this.__preparedStmtOfDeleteByPath = new n(__db) {
			@Override
			public String a() {
				final String _query = "delete from upload where file_path like ?";
				return _query;
			}
		};
	}

	@Override
	public void insert(UploadEntity... datas) {
		__db.f();
		try {
			__insertionAdapterOfUploadEntity.a(datas);
			__db.i();
		} finally {
			__db.g();
		}
	}

	@Override
	public void deleteByPath(String filePath) {
		// The argument is bound before f(). The statement is passed back through a(_stmt) after
		// g(), inside finally, so this happens even if the delete throws.
		final SqlStatement _stmt = __preparedStmtOfDeleteByPath.c();
		// With a NULL pattern, `file_path like NULL` evaluates to NULL, so no row matches and
		// nothing is deleted.
		if (filePath == null) {
			_stmt.bindNull(1);
		} else {
			// Matching uses LIKE, not =. "/sdcard/a_b.apk" also removes "/sdcard/aXb.apk", and
			// "/sdcard/dl/%" removes everything under that folder. SQLite's LIKE ignores ASCII
			// case by default.
			_stmt.bindString(1, filePath);
		}
		__db.f();
		try {
			_stmt.executeUpdateDelete();
			__db.i();
		} finally {
			__db.g();
			__preparedStmtOfDeleteByPath.a(_stmt);
		}
	}

	@Override
	public List<UploadEntity> getAll() {
		final String _sql = "SELECT * FROM upload";
		final m _statement = m.a(_sql, 0);
		final Cursor _cursor = DbQueries.query(__db, _statement, false);
		try {
			final int _cursorIndexOfFilePath = CursorColumns.indexOf(_cursor, "file_path");
			final int _cursorIndexOfPackageName = CursorColumns.indexOf(_cursor, "package_name");
			final int _cursorIndexOfFileHash = CursorColumns.indexOf(_cursor, "file_hash");
			final int _cursorIndexOfUploadType = CursorColumns.indexOf(_cursor, "upload_type");
			final int _cursorIndexOfFileName = CursorColumns.indexOf(_cursor, "file_name");
			final int _cursorIndexOfRetryTimes = CursorColumns.indexOf(_cursor, "retry_times");
			final int _cursorIndexOfLastRetryTime = CursorColumns.indexOf(_cursor, "last_retry_time");
			final int _cursorIndexOfTmp1 = CursorColumns.indexOf(_cursor, "tmp_1");
			final int _cursorIndexOfTmp2 = CursorColumns.indexOf(_cursor, "tmp_2");
			final int _cursorIndexOfTmp3 = CursorColumns.indexOf(_cursor, "tmp_3");
			final int _cursorIndexOfTmp4 = CursorColumns.indexOf(_cursor, "tmp_4");
			final int _cursorIndexOfTmp5 = CursorColumns.indexOf(_cursor, "tmp_5");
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
			// The cursor is closed before _statement.a(), and both run even when a read throws.
			_cursor.close();
			_statement.a();
		}
	}
}

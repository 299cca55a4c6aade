/*
 * Stores and reads pending file tasks in the pending table through Room: insert writes rows,
 * deleteByPath removes them by a path pattern, and getAll reads them all back. The insert adapter
 * and delete statement are built once in the constructor over the shared database and reused on
 * each call. Writes run inside a transaction, so a failed statement leaves the table unchanged.
 */
package app.home;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps PendingEntity to the pending table, one task per file path.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PendingDaoImpl implements PendingDao {
	private final RoomDatabase __db;

	private final EntityInsertionAdapter __insertionAdapterOfPendingEntity;

	private final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

	public PendingDaoImpl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfPendingEntity = new EntityInsertionAdapter<PendingEntity>(__db) {
			@Override
			public String createQuery() {
				// A row that clashes with an existing key replaces it instead of failing, so
				// inserting the same task twice keeps one row.
				return "INSERT OR REPLACE INTO `pending`(`file_path`,`suffix`,`task_type`,`task_event`,`start_time`,`visible`,`tmp_1`,`tmp_2`,`tmp_3`,`tmp_4`,`tmp_5`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, PendingEntity value) {
				// Placeholders are numbered from 1 in the column order of the query above;
				// changing either means changing both.
				bindText(stmt, 1, value.filePath);
				bindText(stmt, 2, value.suffix);
				stmt.bindLong(3, value.taskType);
				stmt.bindLong(4, value.taskEvent);
				stmt.bindLong(5, value.startTime);
				stmt.bindLong(6, value.visible);
				bindText(stmt, 7, value.tmp1);
				bindText(stmt, 8, value.tmp2);
				bindText(stmt, 9, value.tmp3);
				bindText(stmt, 10, value.tmp4);
				bindText(stmt, 11, value.tmp5);
			}
		};
		this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				// The argument is a LIKE pattern: % and _ in it act as wildcards, and SQLite
				// matches ASCII letters without regard to case.
				return "delete from pending where file_path like ?";
			}
		};
	}

	// Strings may be null; they are stored as SQL NULL through bindNull.
	private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
		if (value == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindString(index, value);
		}
	}

	@Override
	public void insert(PendingEntity... datas) {
		// All entities go in one transaction: if any insert throws, endTransaction runs without
		// the success mark and none are kept.
		__db.beginTransaction();
		try {
			__insertionAdapterOfPendingEntity.insert(datas);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteByPath(String filePath) {
		// The shared statement is borrowed here and handed back in finally, after the transaction
		// ends, so later calls can reuse it.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPath.acquire();
		// A null path binds NULL, which LIKE matches against no row, so nothing is deleted.
		bindText(_stmt, 1, filePath);
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteByPath.release(_stmt);
		}
	}

	@Override
	public List<PendingEntity> getAll() {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM pending", 0);
		final Cursor _cursor = DBUtil.query(__db, _statement, false);
		try {
			// Column positions are looked up once by name; a missing column throws before any row
			// is read.
			final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
			final int _cursorIndexOfSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "suffix");
			final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
			final int _cursorIndexOfTaskEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "task_event");
			final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
			final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
			final int _cursorIndexOfTmp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_1");
			final int _cursorIndexOfTmp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_2");
			final int _cursorIndexOfTmp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_3");
			final int _cursorIndexOfTmp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_4");
			final int _cursorIndexOfTmp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "tmp_5");
			// Sized to the row count; an empty table gives an empty list, never null.
			final List<PendingEntity> _result = new ArrayList<PendingEntity>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final PendingEntity _item = new PendingEntity();
				_item.filePath = _cursor.getString(_cursorIndexOfFilePath);
				_item.suffix = _cursor.getString(_cursorIndexOfSuffix);
				_item.taskType = _cursor.getInt(_cursorIndexOfTaskType);
				_item.taskEvent = _cursor.getInt(_cursorIndexOfTaskEvent);
				_item.startTime = _cursor.getLong(_cursorIndexOfStartTime);
				_item.visible = _cursor.getInt(_cursorIndexOfVisible);
				_item.tmp1 = _cursor.getString(_cursorIndexOfTmp1);
				_item.tmp2 = _cursor.getString(_cursorIndexOfTmp2);
				_item.tmp3 = _cursor.getString(_cursorIndexOfTmp3);
				_item.tmp4 = _cursor.getString(_cursorIndexOfTmp4);
				_item.tmp5 = _cursor.getString(_cursorIndexOfTmp5);
				_result.add(_item);
			}
			return _result;
		} finally {
			// Cursor and query are released even if reading a row throws.
			_cursor.close();
			_statement.release();
		}
	}
}
